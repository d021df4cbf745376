/*
 * Handles the end of a purchase step for PurchaseActivity. A true result posts the UI update
 * directly, without the user-status query that PurchaseResultHandler makes. A false result hides
 * loading, then 10084 or 10088 shows the invalid-subscription dialog and every other code the
 * connection-failed dialog.
 */
package app.account.purchase

import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity

class PurchaseFinishHandler(
        private val activity: PurchaseActivity
) : (Boolean, Int) -> Unit {
    override fun invoke(result: Boolean, errorCode: Int) {
        if (result) {
            PurchaseActivity.postPurchaseUiUpdate(activity)
        } else {
            activity.setLoadingVisible(false)
            when (errorCode) {
                10084, 10088 -> PurchaseActivity.showInvalidSubscriptionDialog(activity)
                else -> PurchaseActivity.showConnectionFailedDialog(activity)
            }
        }
    }
}
