/*
 * Holds the PurchaseHelper only to reach its listener when setup fails. Both that listener and
 * onSuccess may be null, and a null one drops that outcome. Response code 0 is the billing
 * client's OK; every other code counts as a failure and carries the client's debug message.
 */
package com.ixdevo.vpn.purchase

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * A successful setup runs onSuccess; a failed one reaches the helper's listener as ERROR_GOOGLE_INIT.
 */
internal class HelperSetupListener(
    private val helper: PurchaseHelper,
    private val onSuccess: (() -> Unit)?
) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            onSuccess?.invoke()
        } else {
            helper.listener?.onError(PurchaseHelper.PayError.ERROR_GOOGLE_INIT, billingResult.debugMessage)
        }
    }

    // Every purchase sets the helper up again, so a lost connection needs nothing here.
    override fun onBillingServiceDisconnected() {
    }
}
