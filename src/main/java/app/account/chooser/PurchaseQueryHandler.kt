/*
 * Handles the result of querying existing purchases: a found purchase is restored on the server
 * and checked by PurchaseVerifier, otherwise the owner AccountChooser shows a result dialog, after
 * an account refresh when the user is logged in.
 */
package app.account.chooser

import app.account.ui.AdSdk
import app.account.sync.ApiParams
import com.android.billingclient.api.Purchase

internal class PurchaseQueryHandler(
    val owner: AccountChooser
) : Function3<List<Purchase>?, Int, String, Unit> {

    override fun invoke(purchases: List<Purchase>?, code: Int, message: String) {
        if (purchases != null && purchases.isNotEmpty()) {
            ApiParams.instance
                .restorePurchase(purchases[0], PurchaseVerifier(this, purchases))
        } else if (code == 3) {
            owner.showResultDialog(code)
        } else {
            if (AdSdk.getInstance().isLoggedIn()) {
                ApiParams.instance
                    .refreshAccount(StatusErrorHandler(this))
            } else {
                owner.showResultDialog(0)
            }
        }
    }


}
