/*
 * Only the first purchase goes on, and an empty list is ignored. The error message is not passed
 * to either dialog; only the error kind chooses between them.
 */
package com.ixdevo.vpn.purchase.ui

import app.account.ui.AdSdk
import com.android.billingclient.api.Purchase
import com.ixdevo.vpn.purchase.OnPurchaseListener
import com.ixdevo.vpn.purchase.PurchaseHelper

/**
 * A failed setup asks the user to sign in to Google Play; any other failure offers to try again. A purchase is
 * sent to the server: validated against the account when one is signed in with an email, submitted otherwise.
 */
internal class PurchaseResultListener(
    private val activity: PurchaseActivity
) : OnPurchaseListener {
    override fun onError(error: PurchaseHelper.PayError, message: String) {
        if (error == PurchaseHelper.PayError.ERROR_GOOGLE_INIT) {
            activity.showGoogleLoginDialog()
        } else {
            activity.showIncompleteDialog()
        }
    }

    override fun onPurchasesLoaded(purchases: ArrayList<Purchase>) {
        val purchase = purchases.firstOrNull() ?: return
        val email = AdSdk.getInstance().getEmail()
        // A null or empty email counts as not signed in, so the purchase goes to verifyPurchase
        // without an account.
        if (email.isNullOrEmpty()) {
            activity.verifyPurchase(purchase)
        } else {
            activity.verifyPurchaseWithMessage(purchase, email)
        }
    }
}
