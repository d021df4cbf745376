/*
 * Shows the account-choice overlay and the status-result dialogs for whichever activity the weak
 * reference still holds. showAccountChooser adds a two-row radio layout over a SlideActivity's
 * root view. Row 1 describes the account in the given UserStatusInfo, and row 2 shows what AdSdk
 * currently holds; the OK button is handed to VipOptionClickListener. checkNetworkAndRefresh
 * either reports code -3 through showResultDialog or starts ApiParams.instance.queryUserStatus
 * with a PurchaseQueryStarter bound to this chooser. On success both onLoginSuccess and
 * showResultDialog end in resumeActivity, and the UI steps are skipped once the activity has been
 * collected.
 */
package app.account.chooser

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import app.account.sync.ApiParams
import app.account.ui.AdSdk
import app.account.ui.UserTypeTracker
import app.config.ProfileConfig
import app.dialog.ErrorTipDialog
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.base.view.RtlTextView
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo
import com.ixdevo.vpn.home.ui.MainActivity
import com.ixdevo.vpn.slide.SlideActivity
import java.lang.ref.WeakReference

/**
 * The activity is held only weakly, so each use goes through get() and must handle null; the
 * chooser does not keep the activity from being collected.
 */
class AccountChooser(
        val activityReference: WeakReference<Activity>
) {

    /** 保存 token、用户类型、登录状态、邮箱、等级与过期时间，然后刷新界面 */
    fun onLoginSuccess(info: UserStatusInfo) {
        // The token goes to ProfileConfig under "tiket", while every other login field goes to
        // AdSdk; anything that reads them back must use the same store and key.
        ProfileConfig.getInstance().putString("tiket", info.token)
        UserTypeTracker.setUserType(info.type)
        AdSdk.getInstance().putBoolean("has_login", true)
        // This method only writes "uem" when an email is present, so an account without email
        // leaves any earlier value untouched.
        if (!info.isEmailNull) {
            AdSdk.getInstance().putString("uem", info.email)
        }
        AdSdk.getInstance().setVipLevel(info.vipLevel)
        // A missing expiredInfo is stored as 0.
        AdSdk.getInstance().putLong("sub_expired_time", info.expiredInfo?.timeStamp ?: 0)
        // Every value is written before this point, even when the activity is gone; only the
        // refresh is skipped in that case.
        activityReference.get()?.let {  resumeActivity(it) }
    }

    /**
     * Only SlideActivity and MainActivity have a loading view removed here; other activity types
     * are ignored, and a null networkStatusView or extraHelper is skipped.
     */
    fun dismissLoading(activity: Activity) {
        when (activity) {
            is SlideActivity -> activity.networkStatusView?.removeLoadingView()
            is MainActivity -> activity.extraHelper?.removeLoadingView()
        }
    }

    /**
     * Calls onResume directly instead of waiting for the lifecycle, and only for SlideActivity and
     * MainActivity; any other activity type is left unchanged.
     */
    fun resumeActivity(activity: Activity) {
        when (activity) {
            is SlideActivity -> activity.onResume()
            is MainActivity -> activity.onResume()
        }
    }

    fun showAccountChooser(info: UserStatusInfo) {
        val activity = activityReference.get() ?: return
        val formatter = ExpireDateFormatter(activity)
        val proDesigner = ProBadgeSetter
        // Only a SlideActivity gets the chooser; for any other activity the method does nothing.
        if (activity is SlideActivity) {
            val dialogView = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_choose_account, null)
            // The layout is added on top of root_view at full size instead of being shown in a
            // Dialog, so it stays until it is removed from rootView; VipOptionClickListener
            // receives both rootView and dialogView.
            val rootView = activity.findViewById(R.id.root_view) as ViewGroup
            rootView.addView(dialogView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))

            // Only the types "purchase" and "charge" count as pro; any other type value is shown
            // as free.
            val isVip = info.type == "purchase" || info.type == "charge"
            // ExpireDateFormatter returns a pair of (level text, end-date text); a missing expiry
            // is passed as 0.
            val level1 = formatter.invoke(info.expiredInfo?.timeStamp ?: 0, isVip)
            val levelText1 = level1.first
            val endDateText1 = level1.second
            val email1 = if (info.isEmailNull) "-" else info.email

            val rb1 = dialogView.findViewById(R.id.rb_1) as RadioButton
            // Row 1 starts unchecked and row 2 checked. Both states are set before
            // RadioExclusionListener is attached, so these initial values do not fire it.
            rb1.isChecked = false

            val email1View = dialogView.findViewById(R.id.email_1) as RtlTextView
            // Without an email, row 1 hides its email line entirely instead of showing placeholder
            // text.
            if (info.isEmailNull) {
                email1View.visibility = View.GONE
            } else {
                email1View.text = activity.getString(R.string.email_info, email1)
            }

            val vipLevelImg1 = dialogView.findViewById(R.id.icon_1) as ImageView
            proDesigner.invoke(vipLevelImg1, isVip)

            (dialogView.findViewById(R.id.level_1) as RtlTextView).text =
                    activity.getString(R.string.level, levelText1)
            (dialogView.findViewById(R.id.end_date_1) as RtlTextView).text = endDateText1

            // Row 2 takes its expiry, pro flag and email from AdSdk's current state instead of
            // from info.
            val level2 = formatter.invoke(AdSdk.getInstance().getExpiredTime(), AdSdk.getInstance().isVip())
            val levelText2 = level2.first
            val endDateText2 = level2.second
            val email2 = AdSdk.getInstance().getEmail()

            val rb2 = dialogView.findViewById(R.id.rb_2) as RadioButton
            rb2.isChecked = true
            (dialogView.findViewById(R.id.email_2) as RtlTextView).text =
                    activity.getString(R.string.email_info, email2)
            (dialogView.findViewById(R.id.level_2) as RtlTextView).text =
                    activity.getString(R.string.level, levelText2)
            val vipLevelImg = dialogView.findViewById(R.id.icon_2) as ImageView
            proDesigner.invoke(vipLevelImg, AdSdk.getInstance().isVip())
            (dialogView.findViewById(R.id.end_date_2) as RtlTextView).text = endDateText2

            // A single listener instance is shared by both radio buttons.
            val radioListener = RadioExclusionListener(dialogView)
            (dialogView.findViewById(R.id.rb_1) as RadioButton).setOnCheckedChangeListener(radioListener)
            (dialogView.findViewById(R.id.rb_2) as RadioButton).setOnCheckedChangeListener(radioListener)

            (dialogView.findViewById(R.id.btn_ok) as TextView).setOnClickListener(
                    VipOptionClickListener(this, dialogView, info, activity, rootView)
            )
        }
    }

    fun showResultDialog(code: Int) {
        val activity = activityReference.get() ?: return
        // No dialog is shown for a finishing or destroyed activity, and the loading view is also
        // left in place then.
        if (activity.isFinishing || activity.isDestroyed) return
        // The loading view is removed before any result is shown, whatever the code.
        dismissLoading(activity)
        // 0 marks success and 1 any failure; the value only selects the title colour further down.
        var state: Int
        val title: String
        val detail: String
        // Code 0 is success and also resumes the activity; -3 is what checkNetworkAndRefresh
        // passes when there is no network; 3 and 10030 have their own texts; every other code
        // falls to the ufo_server_fail text.
        when (code) {
            0 -> {
                state = 0
                title = activity.getString(R.string.success)
                detail = activity.getString(R.string.refresh_success_tip)
                resumeActivity(activity)
            }
            -3 -> {
                state = 1
                title = activity.getString(R.string.connection_failed)
                detail = activity.getString(R.string.no_network)
            }
            3 -> {
                state = 1
                title = activity.getString(R.string.alert)
                detail = activity.getString(R.string.subs_not_login_google, activity.getString(R.string.home_email))
            }
            10030 -> {
                state = 1
                title = activity.getString(R.string.connect_limit_title)
                val tip = activity.getString(R.string.connect_limit_detail)
                // connect_limit_detail is formatted with the fixed string "5" instead of a value
                // from the response.
                detail = String.format(tip, "5")
            }
            else -> {
                state = 1
                title = activity.getString(R.string.connection_failed)
                detail = activity.getString(R.string.ufo_server_fail, activity.getString(R.string.home_email))
            }
        }

        val buttonText = activity.getString(R.string.ok)
        val failDialog = ErrorTipDialog(activity, R.style.MyDialog)
        failDialog.title = title
        // For example, code 0 gives the account_text title colour, and -3 or 10030 give
        // error_tip_title.
        val titleColor = if (state == 0) R.color.account_text else R.color.error_tip_title
        failDialog.titleColor = titleColor
        failDialog.iconRes = 0
        failDialog.detail = detail
        failDialog.detailGravity = Gravity.CENTER_HORIZONTAL
        failDialog.showConfirm = true
        failDialog.showCancel = false
        failDialog.confirmText = buttonText
        failDialog.confirmColor = R.color.app_theme
        failDialog.cancelText = null
        failDialog.cancelColor = R.color.account_text
        failDialog.showClose = false
        // The listener is created with the same code that chose the text; touching outside the
        // dialog cancels it.
        failDialog.apply {
            this.listener = ErrorFeedbackListener(activity, code)
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    fun checkNetworkAndRefresh() {
        val appContext = BaseApplication.getAppContext()
        val connectMgr = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectMgr.activeNetworkInfo
        // A null active network, or one that is neither connected nor connecting, ends in
        // showResultDialog(-3) without any request.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting) {
            showResultDialog(-3)
        } else {
            // The query result goes to PurchaseQueryStarter, which is given this chooser.
            ApiParams.instance.queryUserStatus(PurchaseQueryStarter(this))
        }
    }
}
