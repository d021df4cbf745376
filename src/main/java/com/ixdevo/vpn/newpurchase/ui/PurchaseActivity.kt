/*
 * Subscription purchase screen. The close button, back navigation and three plan buttons drive a
 * BillingManager, which reports back through the PurchaseListener callbacks. A plan click records
 * planId and connects the billing manager with a PurchaseErrorHandler for that product id.
 * onPurchased uploads the purchase and onPurchaseAcknowledged verifies it through ApiParams, and
 * both show the loading overlay first. onError and the companion methods build ErrorTipDialog
 * instances, and each of them checks that the activity is neither finishing nor destroyed before
 * showing anything.
 */
package com.ixdevo.vpn.newpurchase.ui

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
import app.account.chooser.BillingManager
import app.account.chooser.PurchaseListener
import app.account.purchase.FtbFlagSetter
import app.account.purchase.PurchaseConfirmDialogListener
import app.account.purchase.PurchaseContactDialogListener
import app.account.purchase.PurchaseDismissDialogListener
import app.account.purchase.PurchaseErrorHandler
import app.account.purchase.PurchaseFinishHandler
import app.account.purchase.PurchaseResultHandler
import app.account.purchase.PurchaseTipRunnable
import app.account.ui.AdSdk
import app.dialog.ErrorTipDialog
import com.android.billingclient.api.Purchase
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.gallarel.framework.BaseApplication
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

class PurchaseActivity : DarkmagicAppCompatActivity(), View.OnClickListener, PurchaseListener {
    /**
     * Both are assigned in onCreate, so setLoadingVisible must not run before onCreate.
     */
    lateinit var loadingLayout: View;
    lateinit var loadingBar: ContentLoadingProgressBar;


    override fun getLayoutResId(): Int {
        return R.layout.activity_purchase;
    }

    /**
     * Non-VIP users leaving through back are subscribed to the "NoBuyUser" topic. The result goes
     * to PurchaseFlagSetter, which stores "ftb" only on success. The subscription runs
     * asynchronously, and back proceeds without waiting for it.
     */
    override fun onBackPressed() {
        if (!AdSdk.getInstance().isVip()) {
            FirebaseMessaging.getInstance().subscribeToTopic("NoBuyUser")
                    .addOnCompleteListener { task -> PurchaseFlagSetter.invoke(task.isSuccessful) };
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.ic_close).setOnClickListener(this);
        findViewById<View>(R.id.btn_year).setOnClickListener(this);
        findViewById<TextView>(R.id.tv_month).setOnClickListener(this);
        findViewById<TextView>(R.id.tv_week).setOnClickListener(this);
        var textView: TextView = findViewById<TextView>(R.id.tv_title);
        // The string is parsed as HTML so that markup in the resource is rendered rather than
        // shown as text.
        textView.text = Html.fromHtml(this.getString(R.string.upgrade_to_vip_color));

        loadingLayout = findViewById<View>(R.id.layout_loading);
        loadingBar = findViewById<View>(R.id.progress_bar) as ContentLoadingProgressBar;
        loadingBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this, R.color.progress_bar),
                PorterDuff.Mode.MULTIPLY);
        // The spinner starts shown while layout_loading keeps the visibility its layout gives it;
        // setLoadingVisible later switches both together.
        loadingBar.show();

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // This subscribes to the same topic as back, but the result is passed to FtbFlagSetter
            // instead. finish() runs at once, without waiting for the task.
            R.id.ic_close -> {
                if (!AdSdk.getInstance().isVip()) {
                    FirebaseMessaging.getInstance().subscribeToTopic("NoBuyUser")
                            .addOnCompleteListener { task -> FtbFlagSetter.invoke(task.isSuccessful) };
                }
                finish();
            }
            R.id.btn_year -> {
                // Two checks must pass: Play services must report SUCCESS, and getApplicationInfo
                // must find "com.android.vending" (it throws when the package is absent). If
                // either fails, the click does nothing: planId stays unchanged and nothing
                // connects.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
                        == ConnectionResult.SUCCESS) {
                    // The yearly plan is only offered when the Play Store is installed
                    var storeInstalled = false;
                    try {
                        BaseApplication.getAppContext().getPackageManager()
                                .getApplicationInfo("com.android.vending", 0);
                        storeInstalled = true;
                    } catch (e: Exception) {
                    }
                    if (storeInstalled) {
                        // planId, a public field, is set before connect starts the billing flow.
                        planId = "supervpn_yearly_vip";
                        billingManager.connect(PurchaseErrorHandler(this, "supervpn_yearly_vip"));
                    }
                }

            }
            // The monthly and weekly plans skip the availability checks that the yearly plan
            // applies.
            R.id.tv_month -> {
                planId = "supervpn_monthly_vip";
                billingManager.connect(PurchaseErrorHandler(this, "supervpn_monthly_vip"));
            }
            R.id.tv_week -> {
                planId = "supervpn_weekly_vip";
                billingManager.connect(PurchaseErrorHandler(this, "supervpn_weekly_vip"));
            }
            else -> {

            }

        }
    }

    @JvmField
    val billingManager = BillingManager(this, this);
    @JvmField
    var planId: String? = null;

    /**
     * ContentLoadingProgressBar applies its own minimum show delay and minimum display time, so
     * the bar can appear or vanish slightly after the overlay changes.
     */
    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            loadingLayout.visibility = View.VISIBLE;
            loadingBar.show();
        } else {
            loadingLayout.visibility = View.GONE;
            loadingBar.hide();
        }
    }

    /**
     * This shows the overlay before the upload starts; the upload result is delivered to
     * PurchaseFinishHandler, which is bound to this activity.
     */
    override fun onPurchased(purchase: Purchase) {
        setLoadingVisible(true);
        ApiParams.instance.uploadPurchase(purchase, PurchaseFinishHandler(this));
    }

    /**
     * The callback may arrive off the main thread, hence runOnUiThread. The finishing and
     * destroyed check is repeated inside the posted block and again before show(), because the
     * activity can close while the block waits in the queue. responseCode and error do not affect
     * the message shown.
     */
    override fun onError(responseCode: Int, error: String) {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread {
                if (!isFinishing() && !isDestroyed()) {
                    val positiveText = getString(R.string.continue_value);
                    val content = getString(R.string.vip_not_complete);
                    val negativeText = getString(R.string.no_thanks);
                    // This is a two-button dialog with an empty title. With cancelable false, back
                    // presses and outside taps do not dismiss it, and button clicks go to
                    // PurchaseConfirmDialogListener.
                    val dialog = ErrorTipDialog(this, R.style.MyDialog);
                    dialog.title = "";
                    dialog.titleColor = R.color.error_tip_title;
                    dialog.detail = content;
                    dialog.detailGravity = Gravity.CENTER_HORIZONTAL;
                    dialog.showConfirm = true;
                    dialog.showCancel = true;
                    dialog.confirmText = positiveText;
                    dialog.confirmColor = R.color.app_theme;
                    dialog.cancelText = negativeText;
                    dialog.cancelColor = R.color.account_text;
                    dialog.cancelable = false;
                    dialog.listener = PurchaseConfirmDialogListener(this);
                    if (!isFinishing() && !isDestroyed()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    override fun finish() {
        super.finish();
        setResult(RESULT_OK);
    }

    /**
     * email is not used here; the verification result is delivered to PurchaseResultHandler.
     */
    override fun onPurchaseAcknowledged(purchase: Purchase, email: String?) {
        setLoadingVisible(true);
        ApiParams.instance.verifyPurchase(purchase, PurchaseResultHandler(this));
    }

    companion object {
        @JvmStatic
        fun postPurchaseUiUpdate(activity: PurchaseActivity) {
            // Posting to the UI thread lets this be called from a background thread.
            activity.runOnUiThread(PurchaseTipRunnable(activity));
        }

        @JvmStatic
        fun showInvalidSubscriptionDialog(activity: PurchaseActivity) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                val title = activity.getString(R.string.invalid_subscription);
                val positiveText = activity.getString(R.string.ok);
                val content = activity.getString(R.string.invalid_contact);
                val dialog = ErrorTipDialog(activity, R.style.MyDialog);
                dialog.title = title;
                dialog.titleColor = R.color.error_tip_title;
                dialog.detail = content;
                dialog.detailGravity = Gravity.CENTER_HORIZONTAL;
                dialog.showConfirm = true;
                dialog.showCancel = false;
                dialog.confirmText = positiveText;
                dialog.confirmColor = R.color.app_theme;
                dialog.cancelText = null;
                dialog.cancelColor = R.color.account_text;
                dialog.cancelable = false;
                dialog.listener = PurchaseContactDialogListener(activity);
                dialog.show();
            }
        }

        @JvmStatic
        fun showConnectionFailedDialog(activity: PurchaseActivity) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                val title = activity.getString(R.string.connection_failed);
                val positiveText = activity.getString(R.string.ok);
                val content = activity.getString(R.string.remind_to_restore);
                val dialog = ErrorTipDialog(activity, R.style.MyDialog);
                dialog.title = title;
                dialog.titleColor = R.color.error_tip_title;
                dialog.detail = content;
                dialog.detailGravity = Gravity.CENTER_HORIZONTAL;
                dialog.showConfirm = true;
                dialog.showCancel = false;
                dialog.confirmText = positiveText;
                dialog.confirmColor = R.color.app_theme;
                dialog.cancelText = null;
                dialog.cancelColor = R.color.account_text;
                dialog.cancelable = false;
                dialog.listener = PurchaseDismissDialogListener(activity);
                dialog.show();
            }
        }
    }

}
