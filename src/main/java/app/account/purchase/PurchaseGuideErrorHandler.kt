/*
 * Guide-screen version of PurchaseErrorHandler: it launches through the activity's billingHelper
 * and attaches a GuideFeedbackDialogListener to the code 3 dialog. msg is never read.
 */
package app.account.purchase

import android.view.Gravity
import app.dialog.ErrorTipDialog
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity

/**
 * On success it starts the guide purchase with the stored sku. Only code 3 shows the Google
 * Play sign-in dialog, and other failures show nothing.
 */
class PurchaseGuideErrorHandler(
        private val activity: PurchaseGuideActivity,
        private val sku: String
) : (Boolean, Int, String) -> Unit {
    override fun invoke(success: Boolean, errorCode: Int, msg: String) {
        when {
            success -> activity.billingHelper.launchSubscription(activity, sku)
            errorCode == 3 -> {
                val title = activity.getString(R.string.alert)
                val buttonText = activity.getString(R.string.ok)
                val detail = activity.getString(R.string.subs_not_login_google,
                        activity.getString(R.string.home_email))
                // Apart from the listener, this setup is the same as PurchaseErrorHandler's code 3
                // dialog, so text or colour changes need making in both places.
                val dialog = ErrorTipDialog(activity, R.style.MyDialog)
                dialog.title = title
                dialog.titleColor = R.color.account_text
                dialog.iconRes = 0
                dialog.detail = detail
                dialog.detailGravity = Gravity.CENTER_HORIZONTAL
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
