/*
 * Calls the listener first and the callback second, always passing true; when the helper's
 * listener is null, the callback still gets true.
 */
package com.ixdevo.vpn.purchase

import com.android.billingclient.api.Purchase

/**
 * Hands the purchases that passed handlePurchases to the helper's listener, then tells callback.
 */
internal class ProcessPurchasesRunnable(
    private val helper: PurchaseHelper,
    private val purchases: ArrayList<Purchase>,
    private val callback: ((Boolean) -> Unit)?
) : Runnable {
    override fun run() {
        helper.listener?.onPurchasesLoaded(purchases)
        callback?.invoke(true)
    }
}
