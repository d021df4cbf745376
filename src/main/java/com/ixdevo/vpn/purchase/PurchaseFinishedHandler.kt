/*
 * Success needs both response code 0 and at least one purchase, so an OK result with a null or
 * empty list is reported as a failure too. The list is copied into a new ArrayList because the
 * listener takes that type rather than a List.
 */
package com.ixdevo.vpn.purchase

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * End of a purchase flow: the purchases go to the helper's listener; a cancelled or failed flow, or one with no
 * purchase, is ERROR_PURCHASE_FAILED.
 */
internal class PurchaseFinishedHandler(
    private val helper: PurchaseHelper
) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == 0 && !purchases.isNullOrEmpty()) {
            helper.listener?.onPurchasesLoaded(ArrayList(purchases))
        } else {
            helper.listener?.onError(PurchaseHelper.PayError.ERROR_PURCHASE_FAILED, billingResult.debugMessage)
        }
    }
}
