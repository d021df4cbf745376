package app.account.purchase

import app.account.ui.UserTypeTracker
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity

/**
 * Both outcomes end in postPurchaseUiUpdate. On success the stored user type is refreshed first.
 */
class PurchaseRetryHandler(
        val owner: PurchaseResultHandler
) : (ResultData<*>, Boolean) -> Unit {
    override fun invoke(result: ResultData<*>, success: Boolean) {
        if (success) {
            UserTypeTracker.refresh(owner.activity) { PurchaseActivity.postPurchaseUiUpdate(owner.activity) }
        } else {
            PurchaseActivity.postPurchaseUiUpdate(owner.activity)
        }
    }
}
