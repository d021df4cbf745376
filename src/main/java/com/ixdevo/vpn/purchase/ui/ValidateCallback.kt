/*
 * Reports a purchase validation result back to PurchaseActivity, and does all of its screen work
 * on the main thread.
 */
package com.ixdevo.vpn.purchase.ui

import com.android.billingclient.api.Purchase

/**
 * Server answer to a validated purchase, on the UI thread: success closes the screen; 10084 and 10088 mean an
 * invalid subscription, any other code a connection failure.
 */
internal class ValidateCallback(
    private val activity: PurchaseActivity,
    private val purchase: Purchase
) : (Boolean, Int) -> Unit {
    override fun invoke(success: Boolean, code: Int) {
        // runOnUiThread runs the block at once when already on the main thread and otherwise
        // queues it, so invoke may be called from any thread.
        activity.runOnUiThread {
            // Loading is cleared before the branch is chosen, so no outcome leaves the loading
            // state on.
            activity.setLoading(false)
            when {
                success -> {
                    activity.refreshUi()
                    activity.finish()
                }
                code == 10084 || code == 10088 -> activity.showInvalidSubscriptionDialog()
                else -> activity.showConnectionFailedDialog()
            }
        }
    }
}
