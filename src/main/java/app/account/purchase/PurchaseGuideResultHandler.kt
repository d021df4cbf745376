/*
 * A true result queries the user status with a PurchaseGuideRetryHandler that wraps this handler
 * and reaches the activity through owner.owner. A false result hides loading, then shows the
 * invalid-subscription dialog for 10084 or 10088 and the connection-failed dialog otherwise.
 */
package app.account.purchase

import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity
import app.account.sync.ApiParams

class PurchaseGuideResultHandler(
        val owner: PurchaseGuideActivity.BillingListener
) : (Boolean, Int) -> Unit {
    override fun invoke(result: Boolean, errorCode: Int) {
        if (result) {
            ApiParams.instance.queryUserStatus(PurchaseGuideRetryHandler(this))
        } else {
            owner.activity.showLoading(false)
            when (errorCode) {
                10084, 10088 -> PurchaseGuideActivity.showInvalidSubscriptionDialog(owner.activity)
                else -> PurchaseGuideActivity.showConnectionFailedDialog(owner.activity)
            }
        }
    }
}
