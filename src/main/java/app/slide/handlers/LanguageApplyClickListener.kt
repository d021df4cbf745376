/*
 * Click handler for a language row. If the chosen locale code is available, it saves the code in
 * MainConfig and posts a language-changed event on the EventBus. Either way it then closes the
 * hosting activity.
 */
package app.slide.handlers

import android.app.Activity
import android.view.View
import app.config2.MainConfig
import app.util.LanguageUtils as LocaleUtils
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.slide.LanguageActivity
import lib.framework.base.event.EventBus

internal class LanguageApplyClickListener(
    val host: LanguageActivity.LanguageAdapter,
    val localeCode: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        val context = SuperVpn.getAppContext()
        // An unavailable code is ignored without saving or posting anything, but the screen still
        // closes.
        if (LocaleUtils.isLocaleAvailable(context, localeCode)) {
            MainConfig.getInstance().setLanguage(localeCode)
            EventBus.post("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED")
        }
        (host.context as Activity).finish()
    }
}
