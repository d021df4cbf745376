/*
 * startSetup must run first: it builds the client with this class as its purchases listener and
 * stores it. Without it, launchPurchaseFlow throws IllegalStateException and queryInventory
 * returns null. A purchase goes from a sku query to the billing flow, then to onPurchasesUpdated
 * here, which filters by signature and forwards to the listener saved by the latest
 * launchPurchaseFlow. Only subscriptions ("subs") are queried or bought. dispose ends the
 * connection and drops the client and listener, so setup is needed again afterwards.
 */
package com.ixdevo.vpn.purchase.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Billing helper of the old purchase screen, over the Play Billing client: startSetup connects, a purchase flow
 * buys one subscription and reports to its listener, queryInventory lists what is owned. Only purchases whose
 * signature verifies with publicKey are passed on.
 */
class IabHelper(private val context: Context, private val publicKey: String) : PurchasesUpdatedListener {

    private var client: BillingClient? = null
    /**
     * Replaced by each launchPurchaseFlow, so only the latest flow's listener hears the client's
     * purchase updates.
     */
    private var flowListener: PurchasesUpdatedListener? = null
    private var debugLogging = false

    fun enableDebugLogging(enable: Boolean) {
        debugLogging = enable
    }

    fun startSetup(listener: BillingClientStateListener) {
        val billing = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()
        client = billing
        billing.startConnection(listener)
    }

    /**
     * The result reaches listener: a missing sku or a flow that cannot open comes with no purchases.
     */
    fun launchPurchaseFlow(activity: Activity, sku: String, requestCode: Int, listener: PurchasesUpdatedListener) {
        val billing = client ?: throw IllegalStateException("IAB helper is not set up.")
        flowListener = listener
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType("subs").build()
        billing.querySkuDetailsAsync(params) { result, details ->
            val detail = details?.firstOrNull { it.sku == sku }
            if (detail == null) {
                listener.onPurchasesUpdated(result, null)
            } else {
                val launch = billing.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(detail).build())
                // After a successful launch nothing is reported here; the outcome arrives later
                // through onPurchasesUpdated.
                if (launch.responseCode != 0) {
                    listener.onPurchasesUpdated(launch, null)
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Purchases with a bad signature are dropped, so an OK result can reach the listener with
        // an empty list; a null list stays null.
        flowListener?.onPurchasesUpdated(billingResult, purchases?.filter { verifySignature(it) })
    }

    /**
     * The billing client reports purchases through its listener, so no activity result is consumed here.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    /**
     * Owned subscriptions and, with querySkuDetails, the details of subsSkus. It waits for the details, so on the
     * main thread (where they are delivered) they are left out. Null when not set up or when the query fails.
     */
    fun queryInventory(querySkuDetails: Boolean, itemSkus: List<String>?, subsSkus: List<String>): Inventory? {
        val billing = client ?: return null
        // Owned subscriptions come from the client's local query, which returns at once without a
        // callback.
        val owned = billing.queryPurchases("subs")
        if (owned.responseCode != 0) {
            return null
        }
        val purchaseMap = HashMap<String, Purchase>()
        // Keyed by sku, so if two verified purchases share a sku, the later one in list order
        // wins.
        owned.purchasesList?.filter { verifySignature(it) }?.forEach { purchaseMap[it.sku] = it }
        val skuDetailsMap = HashMap<String, SkuDetails>()
        // The details callback is delivered on the main thread. Waiting on the latch from the main
        // thread would block that same delivery, and the wait would only end at the timeout.
        if (querySkuDetails && Looper.myLooper() != Looper.getMainLooper()) {
            val done = CountDownLatch(1)
            val params = SkuDetailsParams.newBuilder().setSkusList(subsSkus).setType("subs").build()
            billing.querySkuDetailsAsync(params) { _, details ->
                details?.forEach { skuDetailsMap[it.sku] = it }
                done.countDown()
            }
            // After at most 30 seconds, the inventory is built with whatever details arrived; a
            // failed query leaves the details map empty.
            done.await(30, TimeUnit.SECONDS)
        }
        return Inventory(purchaseMap, skuDetailsMap)
    }

    fun dispose() {
        client?.endConnection()
        client = null
        flowListener = null
    }

    /**
     * SHA1withRSA over the purchase JSON with the app's licence key; anything that fails to check is refused.
     */
    private fun verifySignature(purchase: Purchase): Boolean {
        return try {
            // The key is decoded and rebuilt for every purchase; if publicKey is not valid Base64
            // X.509, every purchase fails the check.
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
            val signature = Signature.getInstance("SHA1withRSA")
            signature.initVerify(key)
            // The signed bytes are the purchase's original JSON encoded as UTF-8, Kotlin's default
            // for toByteArray.
            signature.update(purchase.originalJson.toByteArray())
            signature.verify(Base64.decode(purchase.signature, Base64.DEFAULT))
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Both maps are keyed by sku; purchaseMap holds only purchases that passed the signature
     * check.
     */
    class Inventory(val purchaseMap: Map<String, Purchase>, val skuDetailsMap: Map<String, SkuDetails>)
}
