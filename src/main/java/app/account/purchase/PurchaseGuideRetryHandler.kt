package app.account.purchase

import app.account.ui.PlanStore
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity

class PurchaseGuideRetryHandler(
        private val owner: PurchaseGuideResultHandler
) : (ResultData, Boolean) -> Unit {
    /**
     * Both outcomes end by showing the guide view. On success the stored user type is refreshed
     * first.
     */
    override fun invoke(result: ResultData, success: Boolean) {
        if (success) {
            PlanStore.UserTypeTracker.refresh(owner.owner.activity) { PurchaseGuideActivity.showGuideView(owner.owner.activity) }
        } else {
            PurchaseGuideActivity.showGuideView(owner.owner.activity)
        }
    }
}
