/*
 * PurchaseActivity version of the guide flow. A true result queries the user status with a
 * PurchaseRetryHandler wrapping this handler, and returns early. A false result hides loading,
 * then shows the invalid-subscription dialog for 10084 or 10088 and the connection-failed dialog
 * otherwise.
 */
package app.account.purchase

import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity
import app.account.sync.ApiParams

class PurchaseResultHandler(
        val activity: PurchaseActivity
) : (Boolean, Int) -> Unit {
    override fun invoke(result: Boolean, errorCode: Int) {
        if (result) {
            ApiParams.instance.queryUserStatus(PurchaseRetryHandler(this))
            return
        }

        activity.setLoadingVisible(false)
        when (errorCode) {
            10084, 10088 -> PurchaseActivity.showInvalidSubscriptionDialog(activity)
            else -> PurchaseActivity.showConnectionFailedDialog(activity)
        }
    }
}
