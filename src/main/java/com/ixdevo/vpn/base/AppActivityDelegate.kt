/*
 * Activity delegate that sets the UI language at creation, from the saved setting or from the
 * device locale, and saves any derived choice. While the activity is resumed, it listens on
 * EventBus for two actions. A re-login action shows a confirm-only alert, at most one at a time,
 * that can open the sign-in screen. The hasTip flag is set once the dialog is shown and cleared
 * when it is dismissed.
 */
package com.ixdevo.vpn.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.ActivityDelegateImpl
import com.ixdevo.vpn.account.NewAccountActivity
import com.ixdevo.vpn.home.ui.MainActivity
import com.ixdevo.vpn.home.ui.WelcomeActivity
import app.dialog.ErrorTipDialog
import app.util.LanguageUtils
import app.config2.MainConfig
import app.home.ui.MainScreenMarker
import lib.framework.base.event.EventBus
import com.gallarel.framework.util.storage.StorageHelper
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicBoolean

class AppActivityDelegate(private val activity: Activity) : ActivityDelegateImpl(activity) {

    /**
     * Set after the re-login dialog is shown and cleared by its onDismiss, so repeated events
     * don't stack dialogs.
     */
    private var hasTip: AtomicBoolean = AtomicBoolean(false)

    override fun isDarkText(): Boolean = true

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(activity, R.color.white)
    }

    override fun onCreate() {
        // A null value means no language has been saved yet, so the else branch derives one from
        // the locale and stores it.
        val currentLanguage = MainConfig.getInstance().currentLanguage
        // The tag is only formatted while logging is enabled
        if (StorageHelper.isEnabled()) {
            StorageHelper.formatTag("LanguageUtils")
        }
        if (currentLanguage != null) {
            LanguageUtils.setLanguage(activity, currentLanguage)
        } else {
            val resources = SuperVpn.getAppContext().resources
            val languageNames = resources.getStringArray(R.array.language_names)
            val languageCodes = resources.getStringArray(R.array.language_code)
            // Default used when no code matches or the two arrays are out of step.
            var language = languageCodes[0]
            // Names and codes are parallel arrays; if their sizes differ, only an error is logged
            // and the first code is kept.
            if (languageCodes.size == languageNames.size) {
                val locale = resources.configuration.locale
                // Builds the lookup key: locale en-US gives "en_US", and a locale with no country
                // gives just "en".
                var currentCode = locale.language
                val country = locale.country
                if (!TextUtils.isEmpty(country)) {
                    currentCode += "_$country"
                }

                // First pass looks for an exact match on language plus country.
                var found = false
                for (i in languageCodes.indices) {
                    if (languageCodes[i] == currentCode) {
                        language = languageCodes[i]
                        found = true
                        break
                    }
                }

                // Fallback takes the first code containing the bare language as a substring. For
                // example, "pt" picks "pt_BR" if that comes first in the array.
                if (!found) {
                    val localeLanguage = locale.language
                    for (j in languageCodes.indices) {
                        if (languageCodes[j].contains(localeLanguage)) {
                            language = languageCodes[j]
                            break
                        }
                    }
                }
            } else {
                val message = "Language array error"
                if (StorageHelper.isEnabled()) {
                    Log.e(StorageHelper.formatTag("LanguageUtils"), message)
                }
            }
            LanguageUtils.setLanguage(activity, language)
            // Saving the choice means the next onCreate takes the saved-language branch.
            MainConfig.getInstance().setLanguage(language)
        }
        super.onCreate()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so only a resumed activity reacts to these
        // events.
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_re_login", ::onReceive)
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_account", ::onReceive)
    }

    fun onReceive(context: Context, intent: Intent) {
        // Routes by intent action; only the re-login action leads to the dialog.
        if (intent.action == "com.darkmagic.android.framework.message.event.ACTION_re_login") {
            showReLoginTip()
        } else if (intent.action == "com.darkmagic.android.framework.message.event.ACTION_account") {
            intent.getIntExtra("keyTip", 0)
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_re_login", ::onReceive)
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_account", ::onReceive)
    }

    private fun showReLoginTip() {
        // No re-login alert is shown on WelcomeActivity.
        if (activity is WelcomeActivity) {
            return
        }

        if (hasTip.get()) {
            return
        }

        val tip = activity.getString(R.string.alert)
        val content = activity.getString(R.string.login_again_tip)
        val confirmTip = activity.getString(R.string.i_know)

        // Configures a dialog with a title and centered text, only a confirm button, and no cancel
        // or close controls.
        val dialog = activity?.let {
            ErrorTipDialog(
                it,
                R.style.MyDialog
            ).also { dialog ->
                dialog.title = tip
                dialog.titleColor = R.color.account_text
                dialog.iconRes = 0
                dialog.detail = content
                dialog.detailGravity = Gravity.CENTER_HORIZONTAL
                dialog.showConfirm = true
                dialog.showCancel = false
                dialog.confirmText = confirmTip
                dialog.confirmColor = R.color.app_theme
                dialog.cancelText = null
                dialog.cancelColor = R.color.account_text
                dialog.showClose = false
            }
        }
        dialog?.listener = object: ErrorTipDialog.ErrorTipListener {
            override fun onResult(dialog: Dialog?, res: Boolean) {
                // When the activity is a MainScreenMarker, it is cast to MainActivity and its
                // onResume is called; an exception from the cast or call is swallowed.
                if (activity is MainScreenMarker) {
                    try {
                        (activity as MainActivity).onResume()
                    } catch (e: Exception) {
                    }
                }
                // A true result opens NewAccountActivity with type "sign_in"; a failure to start
                // it is ignored.
                if (res) {
                    try {
                        val context: Context = activity
                        val intent = Intent(context, NewAccountActivity::class.java)
                        intent.putExtra("type", "sign_in")
                        context.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onDismiss() {
                // Clears the flag so a later re-login event can show the dialog again.
                hasTip.compareAndSet(true, false)
            }

            override fun onLinkClick(url: String?) {
            }

        }
        // Outside taps can't dismiss it, so it closes only through its own button handling.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        hasTip.set(true)
    }
}
