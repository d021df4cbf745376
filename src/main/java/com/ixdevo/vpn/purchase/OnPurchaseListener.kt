/*
 * PurchaseResultListener implements this; PurchaseFinishedHandler and ProcessPurchasesRunnable
 * call it through the helper's listener field.
 */
package com.ixdevo.vpn.purchase

import com.android.billingclient.api.Purchase

/**
 * Results of PurchaseHelper: a failure with its kind, or the purchases made or owned.
 */
interface OnPurchaseListener {
    fun onError(error: PurchaseHelper.PayError, message: String)

    fun onPurchasesLoaded(purchases: ArrayList<Purchase>)
}
