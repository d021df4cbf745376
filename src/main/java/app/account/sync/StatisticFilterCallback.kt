/*
 * Order-check callback: one accepted order in the map is enough. A null or all-rejected map falls
 * back to ApiParams.checkChargeStatus on action.resultData, and that result goes to
 * action.onResult.
 */
package app.account.sync

import com.android.billingclient.api.Purchase

/**
 * Order-check result for the purchases found: an order the server accepts (code 0) reports 0,
 * otherwise the charge status of the account decides.
 */
class StatisticFilterCallback(
    private val action: StatisticFilterAction,
    private val purchases: List<Purchase>
) : (HashMap<String, PurchaseInfo>?) -> Unit {

    override fun invoke(orders: HashMap<String, PurchaseInfo>?) {
        if (orders != null && orders.values.any { it.code == 0 }) {
            action.onResult(0)
        } else {
            action.onResult(ApiParams.checkChargeStatus(ApiParams.instance, action.resultData))
        }
    }
}
