/*
 * Forwards the outcome of handling a purchase to the BillingManager listener, picking the
 * acknowledged callback when a signed-in email exists; only the first purchase is reported, so the
 * list must not be empty on success.
 */
package app.account.chooser

import app.account.ui.AdSdk
import com.android.billingclient.api.Purchase

internal class PurchaseResultHandler(
    private val handler: BillingManager,
    private val purchases: List<Purchase>
) : Function3<Boolean, Int, String, Unit> {
    override fun invoke(success: Boolean, code: Int, message: String) {
        if (success) {
            val email = AdSdk.getInstance().getEmail()

            if (!email.isNullOrEmpty()) {
                handler.listener?.onPurchaseAcknowledged(purchases[0], email)
            } else {
                handler.listener?.onPurchased(purchases[0])
            }
        } else {
            handler.listener
                ?.onError(code, "handlePurchase failed-> $message")
        }
    }
}
