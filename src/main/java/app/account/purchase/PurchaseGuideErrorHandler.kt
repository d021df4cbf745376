package app.account.purchase

import app.dialog.ErrorTipDialog
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity

/**
 * On success it starts the guide purchase with the stored message. Only code 3 shows the Google
 * Play sign-in dialog, and other failures show nothing.
 */
class PurchaseGuideErrorHandler(
        private val activity: PurchaseGuideActivity,
        private val message: String
) : (Boolean, Int, String) -> Unit {
    override fun invoke(success: Boolean, errorCode: Int, msg: String) {
        when {
            success -> activity.billingHelper.launchSubscription(activity, message)
            errorCode == 3 -> {
                val title = activity.getString(R.string.alert)
                val buttonText = activity.getString(R.string.ok)
                val detail = activity.getString(R.string.subs_not_login_google,
                        activity.getString(R.string.home_email))
                val dialog = ErrorTipDialog(activity, R.style.MyDialog)
                dialog.title = title
                dialog.titleColor = R.color.account_text
                dialog.iconRes = 0
                dialog.detail = detail
                dialog.detailGravity = 1
                dialog.showConfirm = true
                dialog.showCancel = false
                dialog.confirmText = buttonText
                dialog.confirmColor = R.color.app_theme
                dialog.cancelText = null
                dialog.cancelColor = R.color.account_text
                dialog.showClose = false
                dialog.listener = GuideFeedbackDialogListener(activity)
                dialog.show()
            }
        }
    }
}
