/*
 * Chains two account calls. When the user status reply arrives, it starts ApiParams.queryPurchases
 * with a PurchaseQueryHandler built on the same AccountChooser, so the purchase results reach that
 * chooser.
 */
package app.account.chooser

import app.account.sync.ApiParams
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo

/**
 * Once the user status has been read, whatever its outcome, the purchases owned on Google Play are
 * queried and handed to PurchaseQueryHandler.
 */
internal class PurchaseQueryStarter(
    private val owner: AccountChooser
) : (ResultData<UserStatusInfo>, Boolean) -> Unit {
    override fun invoke(result: ResultData<UserStatusInfo>, success: Boolean) {
        ApiParams.instance.queryPurchases(PurchaseQueryHandler(owner))
    }
}
