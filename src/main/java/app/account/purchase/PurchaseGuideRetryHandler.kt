package app.account.purchase

import app.account.ui.UserTypeTracker
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity

class PurchaseGuideRetryHandler(
        val owner: PurchaseGuideResultHandler
) : (ResultData<*>, Boolean) -> Unit {
    /**
     * Both outcomes end in scheduleLoginCheck. On success the stored user type is refreshed
     * first.
     */
    override fun invoke(result: ResultData<*>, success: Boolean) {
        if (success) {
            UserTypeTracker.refresh(owner.owner.activity) { PurchaseGuideActivity.scheduleLoginCheck(owner.owner.activity) }
        } else {
            PurchaseGuideActivity.scheduleLoginCheck(owner.owner.activity)
        }
    }
}
