/*
 * Drives the side menu screen: onCreate sends every menu view's clicks to one onClick, which
 * either opens another screen, shows a loading overlay and passes a handler object to an ApiParams
 * call, or shows or hides an offline tip that is inflated on first use. onResume reads login and
 * pay-mode state from AdSdk each time the screen comes back, so account-only rows appear or hide
 * after sign-in or logout done elsewhere. Back presses go to backHandler first so it can close
 * stacked views. showTipDialog is a static helper that shows a one-button error dialog on a given
 * instance of this activity.
 */
package com.ixdevo.vpn.slide

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.ixdevo.vpn.account.NewAccountActivity
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.connect.StatisticFilter
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity

import java.lang.ref.WeakReference

import app.account.sync.ApiParams
import app.account.ui.AdSdk
import app.dialog.ErrorTipDialog
import app.account.chooser.AccountChooser
import app.slide.handlers.EmptyDialogListener
import app.slide.handlers.FreeTrialStarter
import app.slide.handlers.LogoutHandler
import app.slide.handlers.UpgradeResultHandler
import app.slide.handlers.VipStatusUpdater
import app.ui.LoadingOverlay
import app.util.AppUtils
import vpn.ui.switchanim.HiddenViewStack

class SlideActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    var tipContainer: View? = null
    private var layoutNetworkTip: View? = null
    /**
     * Guards against repeated update checks: item_update sets it false before checking, and within
     * onClick only the offline branch sets it back to true.
     */
    var canCheckNetwork: Boolean = true
    val backHandler = HiddenViewStack()
    /**
     * When false, back presses that backHandler does not consume are ignored, so the screen stays
     * open.
     */
    var confirmExit = true
    /**
     * Created once by bindNetworkView on root_view and reused by the restore and logout actions.
     */
    var networkStatusView: LoadingOverlay? = null

    /**
     * Creates the shared overlay only on first use, then shows its loading view; later calls skip
     * creation and reuse the same overlay.
     */
    private fun bindNetworkView() {
        if (networkStatusView == null) {
            val rootView = findViewById<ViewGroup>(R.id.root_view)
            networkStatusView = LoadingOverlay(rootView)
        }
        if (networkStatusView != null) {
            networkStatusView!!.showLoadingView(SuperVpn.getAppContext())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_slide
    }

    /**
     * Overriding finish makes every exit path play the slide-out animation, including the close
     * icon and the ProtocolActivity result.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.home_in_right, R.anim.slide_out_left)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is the one used to launch ProtocolActivity, so a successful result from
        // it closes this menu as well.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onBackPressed() {
        // A true result means a stacked view was closed, so the press is consumed and the activity
        // stays.
        if (backHandler.hideLastVisibleView()) {
            return
        } else if (confirmExit) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ic_close -> {
                finish()
            }
            R.id.layout_account -> {
                startActivity(
                        Intent(this, NewAccountActivity::class.java).putExtra("type", "sign_in"))
            }
            R.id.tv_trial -> {
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
            R.id.item_restore -> {
                // The overlay is shown before the chooser runs; the chooser holds only a weak
                // reference, so it does not keep a closed activity in memory.
                bindNetworkView()
                val accountChooser = AccountChooser(
                    WeakReference(this)
                )
                accountChooser.checkNetworkAndRefresh()
            }
            R.id.item_protocol -> {
                startActivityForResult(Intent(this, ProtocolActivity::class.java), 100)
            }
            R.id.item_feedback -> {
                StatisticFilter.log(info = "click to enter feedback")
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
            R.id.item_rate -> {
                AppUtils.openStorePage(packageName)
            }
            R.id.item_update -> {
                // Drops a second tap while a check is already in progress.
                if (!canCheckNetwork) {
                    return
                }
                canCheckNetwork = false
                val cm = BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val netInfo = cm.activeNetworkInfo
                // A null active network counts as unavailable, and a network that is still
                // connecting counts as available.
                val isNetworkAvailable = netInfo?.isConnectedOrConnecting?: false
                val isNetworkNotAvailable = !isNetworkAvailable
                // The tip lives in a ViewStub that is inflated only on the first check; btn_i_know
                // is wired here because that view does not exist before inflation.
                if (layoutNetworkTip == null) {
                    val viewStub = findViewById<ViewStub>(R.id.layout_network)
                    viewStub.inflate()
                    layoutNetworkTip = findViewById<View>(R.id.layout_network_tip)
                    findViewById<TextView>(R.id.tv_failed).text = getString(R.string.connection_failed)
                    findViewById<TextView>(R.id.tv_limit).text = getString(R.string.no_network)
                    findViewById<TextView>(R.id.btn_i_know).setOnClickListener(this)
                }
                if (isNetworkNotAvailable) {
                    layoutNetworkTip?.visibility = View.VISIBLE
                } else {
                    layoutNetworkTip?.visibility = View.GONE
                }
                // Offline: the tip stays visible and the guard is reopened so the user can tap
                // again to retry.
                if (!isNetworkAvailable) {
                    canCheckNetwork = true
                    return
                }
                val rootView = findViewById<FrameLayout>(R.id.root_view)
                // Each online check creates a new overlay, separate from networkStatusView, and
                // hands it to UpgradeResultHandler together with this activity.
                val loadingOverlay = LoadingOverlay(rootView)
                loadingOverlay.showLoadingView(this)
                val upgradeResultHandler = UpgradeResultHandler(this, loadingOverlay)
                ApiParams.instance.checkUpgrade(upgradeResultHandler)
            }
            R.id.btn_i_know -> {
                layoutNetworkTip?.visibility = View.GONE
            }
            R.id.item_pwd -> {
                val intent = Intent(this, NewAccountActivity::class.java)
                intent.putExtra("type", "change_pwd")
                startActivity(intent)
            }
            R.id.item_logout -> {
                // Shows the shared overlay, then passes a LogoutHandler wrapping a
                // FreeTrialStarter to the logout call.
                bindNetworkView()
                val failedTip = FreeTrialStarter(this)
                val starter = LogoutHandler(this, failedTip)
                ApiParams.instance.logout(starter)
            }
            R.id.tv_terms -> {
                // WebViewActivity reads this static field in onCreate rather than an intent extra,
                // so it must be set before startActivity.
                WebViewActivity.sourceType = WebViewActivity.TAG_TERMS
                startActivity(Intent(this, WebViewActivity::class.java))
            }
            R.id.tv_policy -> {
                WebViewActivity.sourceType = WebViewActivity.TAG_POLICY
                startActivity(Intent(this, WebViewActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every listener is this activity, and onClick dispatches on the view id; btn_i_know is
        // not registered here because it exists only after the network stub is inflated.
        findViewById<ImageView>(R.id.ic_close).setOnClickListener(this)
        findViewById<View>(R.id.layout_account).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_trial).setOnClickListener(this)
        findViewById<TextView>(R.id.item_restore).setOnClickListener(this)
        findViewById<TextView>(R.id.item_protocol).setOnClickListener(this)
        findViewById<TextView>(R.id.item_feedback).setOnClickListener(this)
        findViewById<TextView>(R.id.item_rate).setOnClickListener(this)
        findViewById<TextView>(R.id.item_update).setOnClickListener(this)

        findViewById<TextView>(R.id.item_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.item_logout).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_terms).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_policy).setOnClickListener(this)
    }

    public override fun onResume() {
        super.onResume()
        // Runs on every resume so the menu reflects sign-in, logout or purchase changes made on
        // other screens.
        val email = AdSdk.getInstance().getEmail()
        val vipStatusUpdater = VipStatusUpdater(this, email)
        if (AdSdk.getInstance().isLoggedIn()) {
            findViewById<ImageView>(R.id.ic_arrow).visibility = View.GONE
            findViewById<TextView>(R.id.tv_email).visibility = View.VISIBLE
            findViewById<TextView>(R.id.item_pwd).visibility = View.VISIBLE
            findViewById<TextView>(R.id.item_logout).visibility = View.VISIBLE
            val payMode = AdSdk.getInstance().getPayMode()
            // Only the pay modes "purchase" and "charge" count as membership; any other value,
            // null included, is treated as not a member.
            val isVip = payMode == "purchase" || payMode == "charge"
            vipStatusUpdater.applyMembershipState(isVip)
            // When signed in, the sign-in row is hidden, and the password row shown above is
            // hidden again if the account has no email.
            findViewById<View>(R.id.layout_account).visibility = View.GONE
            if (email == null || email.isEmpty()) {
                findViewById<TextView>(R.id.item_pwd).visibility = View.GONE
            }
        } else {
            // When signed out, the membership display is reset and every account-only row is
            // hidden.
            vipStatusUpdater.applyMembershipState(false)
            findViewById<ImageView>(R.id.ic_arrow).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_email).visibility = View.GONE
            findViewById<TextView>(R.id.item_pwd).visibility = View.GONE
            findViewById<TextView>(R.id.item_logout).visibility = View.GONE
            findViewById<View>(R.id.layout_account).visibility = View.VISIBLE
        }
    }

    companion object {
        @JvmStatic
        fun showTipDialog(activity: SlideActivity, title: String?, detail: String?, confirmText:String?) {
            // Returns early so that a dialog is never attached to a finishing or destroyed window.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val dialog = ErrorTipDialog (activity, R.style.MyDialog)
            var titleColor = R.color.account_text
            var finalTitle = title
            // A null or empty title becomes an empty string and switches to the error title color;
            // a non-empty title keeps account_text.
            if (TextUtils.isEmpty(title)) {
                finalTitle = ""
                titleColor = R.color.error_tip_title
            }
            dialog.title = finalTitle
            dialog.titleColor = titleColor
            dialog.iconRes = 0
            dialog.detail = detail
            dialog.detailGravity = Gravity.CENTER_HORIZONTAL
            // The dialog has only a confirm button and no close icon; tapping outside it also
            // dismisses it.
            dialog.showConfirm = true
            dialog.showCancel = false
            dialog.confirmText = confirmText
            dialog.confirmColor = R.color.app_theme
            dialog.cancelText = null
            dialog.cancelColor = R.color.account_text
            dialog.showClose = false
            dialog.listener = EmptyDialogListener()
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }
}
