/*
 * Handles the billing setup result for PurchaseActivity through the activity's billingManager. For
 * error code 3 it builds an ErrorTipDialog from the alert, subs_not_login_google and home_email
 * strings, with a single OK button, and attaches a PurchaseFeedbackDialogListener. Any other
 * failure code ends with no UI. msg is ignored in every case.
 */
package app.account.purchase

import android.view.Gravity
import app.dialog.ErrorTipDialog
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity

/**
 * Runs after the billing setup check. On success it starts the purchase with the stored sku.
 */
class PurchaseErrorHandler(
        private val activity: PurchaseActivity,
        private val sku: String
) : (Boolean, Int, String) -> Unit {
    override fun invoke(success: Boolean, errorCode: Int, msg: String) {
        when {
            success -> activity.billingManager.launchSubscription(activity, sku)
            errorCode == 3 -> {
                // For code 3 on a finishing or destroyed activity, no dialog is built and the
                // result is dropped.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val title = activity.getString(R.string.alert)
                    val buttonText = activity.getString(R.string.ok)
                    val detail = activity.getString(R.string.subs_not_login_google,
                            activity.getString(R.string.home_email))
                    val dialog = ErrorTipDialog(activity, R.style.MyDialog)
                    dialog.title = title
                    // The title uses account_text rather than error_tip_title, unlike the code 3
                    // case in AccountChooser.showResultDialog.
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
                    dialog.listener = PurchaseFeedbackDialogListener(activity)
                    dialog.show()
                }
            }
        }
    }
}
