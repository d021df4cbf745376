/*
 * Connection callback that turns a billing setup result into exactly one call of action. On
 * success it queries subscriptions synchronously.
 */
package app.account.sync

import app.account.chooser.BillingManager
import com.android.billingclient.api.Purchase

/**
 * Billing connection result: once connected, the owned subscriptions go to the action as
 * (purchases, code, message); a failed connection passes null with its code.
 */
class PurchaseQueryLambda(
    private val billingManager: BillingManager,
    private val action: (List<Purchase>?, Int, String) -> Unit
) : (Boolean, Int, String) -> Unit {

    override fun invoke(connected: Boolean, code: Int, message: String) {
        if (!connected) {
            action(null, code, message)
            return
        }
        val result = billingManager.billingClient.queryPurchases("subs")
        // On this path the message is always empty, and purchasesList is null when the query
        // fails.
        action(result.purchasesList, result.responseCode, "")
    }
}
