/*
 * Subscription screen: the year, month and week views call purchaseCategory, which runs
 * PurchaseHelper.setup and, when setup succeeds, launchPurchase with the shared listener. Billing
 * results return through onActivityResult, which offers them to the helper before the superclass.
 * The listener and dialog listener classes each receive this activity, which exposes internal
 * methods for loading state, purchase handling, server verification and the error dialogs. Leaving
 * as a non-VIP user, by back press or the close icon, subscribes the device to the "NoBuyUser"
 * messaging topic. onDestroy disposes the helper and nulls the field, so the helper must not be
 * used after that.
 */
package com.ixdevo.vpn.purchase.ui

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import app.account.sync.ApiParams
import app.account.ui.AdSdk
import app.dialog.ErrorTipDialog
import com.android.billingclient.api.Purchase
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.firebase.messaging.FirebaseMessaging
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.common.util.ImplementationFactory
import com.ixdevo.vpn.purchase.PurchaseHelper
import com.ixdevo.vpn.purchase.SkuCategory

class PurchaseActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    private lateinit var loadingLayout: View
    private lateinit var loadingBar: ContentLoadingProgressBar

    internal var selectedCategory: SkuCategory? = null

    /**
     * Uses the application context rather than the activity. The field is set to null in
     * onDestroy, after which every !! access on it would throw.
     */
    internal var purchaseHelper: PurchaseHelper? = PurchaseHelper(SuperVpn.getAppContext())
    /**
     * The same listener instance is passed both to setup and to launchPurchase.
     */
    internal val purchaseHelperListener = PurchaseResultListener(this)

    /**
     * A null lookup is stored, but it reads as a miss next time, so findViewById runs again for
     * that id.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private fun findViewCached(id: Int): View? {
        var result = viewCache[id]
        if (result == null) {
            result = findViewById(id)
            viewCache[id] = result
        }
        return result
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_purchase
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (findViewCached(R.id.ic_close) as ImageView).setOnClickListener(this)
        (findViewCached(R.id.btn_year) as View).setOnClickListener(this)
        (findViewCached(R.id.tv_month) as TextView).setOnClickListener(this)
        (findViewCached(R.id.tv_week) as TextView).setOnClickListener(this)

        (findViewCached(R.id.tv_title) as TextView).text =
            Html.fromHtml(getString(R.string.upgrade_to_vip_color))

        // These two views are looked up directly, bypassing the cache. Both are lateinit, so
        // setLoading only works once onCreate has set them.
        loadingLayout = findViewById(R.id.layout_loading) as View
        loadingBar = findViewById(R.id.progress_bar) as ContentLoadingProgressBar

        // 设置加载动画颜色
        loadingBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progress_bar),
            PorterDuff.Mode.MULTIPLY
        )

        // 显示加载动画
        loadingBar.show()
    }

    internal fun refreshUi() {
        runOnUiThread {
        }
    }

    internal fun setLoading(visible: Boolean) {
        if (visible) {
            loadingLayout.visibility = View.VISIBLE
            loadingBar.show()
        } else {
            loadingLayout.visibility = View.GONE
            loadingBar.hide()
        }
    }

    /**
     * A true clickClose skips the topic subscription. The only caller passes false, so closing as
     * a non-VIP user always subscribes before finishing.
     */
    private fun finishWithNoBuyCheck(clickClose: Boolean) {
        if (!AdSdk.getInstance().isVip() && !clickClose) {
            FirebaseMessaging.getInstance().subscribeToTopic("NoBuyUser")
                .addOnCompleteListener {
                }
        }
        finish()
    }

    /**
     * Records the category, then calls setup on every tap, creating a new billing helper. Inside
     * the success callback a helper already exists, so launchPurchase starts the flow directly.
     */
    internal fun purchaseCategory(category: SkuCategory) {
        selectedCategory = category
        purchaseHelper!!.setup(purchaseHelperListener) {
            purchaseHelper?.launchPurchase(this, category, purchaseHelperListener)
        }
    }

    /**
     * The processing result is forwarded unchanged to callback when one is given.
     */
    internal fun handlePurchase(purchase: Purchase, callback: ((Boolean) -> Unit)? = null) {
        purchaseHelper?.handlePurchase(purchase) {
            callback?.invoke(it)
        }
    }

    /**
     * Shows loading and uploads the purchase; the activity finishes whenever the upload callback
     * runs, whatever its result.
     */
    internal fun verifyPurchase(purchase: Purchase) {
        setLoading(true)
        ApiParams.instance.uploadPurchase(purchase) { _, _ ->
            refreshUi()
            finish()
        }
    }

    internal fun verifyPurchaseWithMessage(purchase: Purchase, message: String) {
        setLoading(true)
        // The outcome goes to ValidateCallback, which receives this activity and the purchase.
        ApiParams.instance.verifyPurchase(purchase, ValidateCallback(this, purchase))
    }

    internal fun showIncompleteDialog() {
        // Each dialog method shows its dialog only while the activity is neither finishing nor
        // destroyed.
        if (!isFinishing && !isDestroyed) {
            val positiveText = getString(R.string.continue_value)
            // The title is empty and the dialog has two buttons: continue and no thanks.
            val dialog = ErrorTipDialog(this, R.style.MyDialog).setContent("", R.color.error_tip_title, 0,
                getString(R.string.vip_not_complete), Gravity.CENTER_HORIZONTAL, true, true, positiveText, R.color.app_theme,
                getString(R.string.no_thanks), R.color.account_text, false)
            dialog.setListener(IncompleteDialogListener(this))
            dialog.show()
        }
    }

    internal fun showGoogleLoginDialog() {
        if (!isFinishing && !isDestroyed) {
            val title = getString(R.string.alert)
            val positiveText = getString(R.string.ok)
            // The message embeds the home_email string. A null negative label leaves only the OK
            // button.
            val dialog = ErrorTipDialog(this, R.style.MyDialog).setContent(title, R.color.account_text, 0,
                getString(R.string.subs_not_login_google, getString(R.string.home_email)), Gravity.CENTER_HORIZONTAL,
                true, false, positiveText, R.color.app_theme, null, R.color.account_text, false)
            dialog.setListener(NotLoggedInDialogListener(this))
            dialog.show()
        }
    }

    internal fun showInvalidSubscriptionDialog() {
        if (!isFinishing && !isDestroyed) {
            val title = getString(R.string.invalid_subscription)
            val positiveText = getString(R.string.ok)
            // Has a single OK button; the reply is handled by InvalidSubscriptionDialogListener.
            val dialog = ErrorTipDialog(this, R.style.MyDialog).setContent(title, R.color.error_tip_title, 0,
                getString(R.string.invalid_contact), Gravity.CENTER_HORIZONTAL, true, false, positiveText, R.color.app_theme, null,
                R.color.account_text, false)
            dialog.setListener(InvalidSubscriptionDialogListener(this))
            dialog.show()
        }
    }

    internal fun showConnectionFailedDialog() {
        if (!isFinishing && !isDestroyed) {
            val title = getString(R.string.connection_failed)
            val positiveText = getString(R.string.ok)
            // Has a single OK button and a message about restoring; the reply goes to
            // ConnectionFailedDialogListener.
            val dialog = ErrorTipDialog(this, R.style.MyDialog).setContent(title, R.color.error_tip_title, 0,
                getString(R.string.remind_to_restore), Gravity.CENTER_HORIZONTAL, true, false, positiveText, R.color.app_theme, null,
                R.color.account_text, false)
            dialog.setListener(ConnectionFailedDialogListener(this))
            dialog.show()
        }
    }

    override fun finish() {
        super.finish()
        // Every path that calls finish, including after an upload, sets RESULT_OK.
        setResult(Activity.RESULT_OK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper gets the result first; the superclass handles it only when the helper returns
        // false.
        if (!purchaseHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Back press subscribes non-VIP users to the topic in the same way the close icon does.
        if (!AdSdk.getInstance().isVip()) {
            FirebaseMessaging.getInstance().subscribeToTopic("NoBuyUser")
                .addOnCompleteListener {
                }
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_year -> {
                // The yearly purchase runs only when ImplementationFactory.canShowAds returns
                // true; otherwise the tap is ignored.
                if (!ImplementationFactory.canShowAds(this)) {
                    return
                }
                purchaseCategory(SkuCategory.SKU_SUB_YEAR)
            }
            R.id.tv_week -> {
                purchaseCategory(SkuCategory.SKU_SUB_WEEK)
            }
            R.id.tv_month -> {
                purchaseCategory(SkuCategory.SKU_SUB_MONTHLY)
            }
            R.id.ic_close -> {
                finishWithNoBuyCheck(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the helper and drops it, so any later !! access on purchaseHelper throws.
        purchaseHelper!!.dispose()
        purchaseHelper = null
    }

}
