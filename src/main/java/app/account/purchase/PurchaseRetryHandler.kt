package app.account.purchase

import app.account.ui.PlanStore
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity

/**
 * Both outcomes end in runOnMainThread. On success the stored user type is refreshed first.
 */
class PurchaseRetryHandler(
        private val owner: PurchaseResultHandler
) : (ResultData, Boolean) -> Unit {
    override fun invoke(result: ResultData, success: Boolean) {
        if (success) {
            PlanStore.UserTypeTracker.refresh(owner.activity) { PurchaseActivity.runOnMainThread(owner.activity) }
        } else {
            PurchaseActivity.runOnMainThread(owner.activity)
        }
    }
}
