/*
 * Wraps an IabHelper billing client for subscriptions. setup creates the helper with a public key
 * read from resources and starts its asynchronous setup, and launchPurchase starts a purchase flow
 * for a SkuCategory, running setup first when no helper exists. queryInventoryAsync looks for
 * owned purchases among the four SkuCategory order names and reports them, or an error, to the
 * stored OnPurchaseListener on the main thread. The fields are shared with the setup listener,
 * purchase-finished handler and processing runnable, which each receive this instance. dispose
 * releases the helper, so a later launch must run setup again.
 */
package com.ixdevo.vpn.purchase

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.gallarel.framework.util.storage.StorageHelper
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.purchase.base.IabBroadcastReceiver
import com.ixdevo.vpn.purchase.base.IabHelper
import org.json.JSONObject

class PurchaseHelper(val context: Context) : IabBroadcastReceiver.Listener {

    /**
     * Null until setup runs and again after dispose; launchPurchase checks this to decide whether
     * setup must run first.
     */
    internal var iabHelper: IabHelper? = null
    /**
     * Each setup call replaces this, so every error and inventory callback goes to the listener
     * set last.
     */
    internal var listener: OnPurchaseListener? = null
    internal var receiver: BroadcastReceiver? = null
    internal var registered = false
    /**
     * Created once per helper instance and passed to every purchase flow that launchPurchaseFlow
     * starts.
     */
    private val purchaseListener = PurchaseFinishedHandler(this)

    /**
     * Processing runs later on the main thread through a posted ProcessPurchasesRunnable. When
     * queryList ends up empty, nothing is posted and callback is not invoked.
     */
    fun handlePurchases(purchases: ArrayList<Purchase>, callback: ((Boolean) -> Unit)?) {
        val queryList = ArrayList<Purchase>()
        for (purchase in purchases) {
            SkuCategory.isValidSku(purchase.sku)
        }
        if (queryList.isEmpty()) return
        Handler(Looper.getMainLooper()).post(ProcessPurchasesRunnable(this, queryList, callback))
    }

    /**
     * Called through IabBroadcastReceiver.Listener and re-queries inventory, so the listener
     * receives the current owned purchases.
     */
    override fun onBroadcastReceived() {
        queryInventoryAsync()
    }

    private fun launchPurchaseFlow(activity: Activity, category: SkuCategory) {
        SkuCategory.isValidSku(category.orderName)
        // 10001 is the request code passed with the flow, and the same code must later reach
        // handleActivityResult. This does nothing when iabHelper is null.
        iabHelper?.launchPurchaseFlow(activity, category.orderName, 10001, purchaseListener)
    }

    /**
     * With no helper, the flow starts from setup's success callback and so waits for the
     * asynchronous setup; otherwise it starts at once. Any exception thrown here is reported as
     * ERROR_GOOGLE_INIT to the listener stored at that moment.
     */
    fun launchPurchase(activity: Activity, category: SkuCategory, listener: OnPurchaseListener) {
        try {
            if (iabHelper == null) {
                setup(listener) {
                    launchPurchaseFlow(activity, category)
                }
            } else {
                launchPurchaseFlow(activity, category)
            }
        } catch (e: Exception) {
            this.listener?.onError(PayError.ERROR_GOOGLE_INIT, "IAB helper is not set up. Can't perform operation")
        }
    }

    fun handlePurchase(purchase: Purchase, callback: ((Boolean) -> Unit)? = null) {
        val list = arrayListOf(purchase)
        handlePurchases(list, callback)
    }

    /**
     * Each call builds a new IabHelper and replaces the field. onSuccess is handed to
     * HelperSetupListener along with this instance.
     */
    fun setup(listener: OnPurchaseListener, onSuccess: (() -> Unit)? = null) {
        this.listener = listener
        iabHelper = IabHelper(context, publicKey)
        iabHelper?.enableDebugLogging(false)
        iabHelper?.startSetup(HelperSetupListener(this, onSuccess))
    }

    /**
     * Returns at once unless registered is true; only then is the receiver unregistered and the
     * helper disposed and cleared.
     */
    fun dispose() {
        if (!registered) return
        receiver?.let {
            context.unregisterReceiver(it)
        }
        iabHelper?.let {
            it.dispose()
            iabHelper = null
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Gives false when there is no helper, so the caller falls back to its own result
        // handling.
        return iabHelper?.handleActivityResult(requestCode, resultCode, data) ?: false
    }

    internal fun queryInventoryAsync() {
        val logger = StorageHelper
        if (logger.isEnabled()) {
            logger.log("purchaseLog")
        }
        try {
            // Only these four subscription names are checked, so a purchase under any other
            // product id is never reported here.
            val skuList = listOf(*arrayOf(
                SkuCategory.SKU_SUB_MONTHLY.orderName,
                SkuCategory.SKU_SUB_HALF_YEAR.orderName,
                SkuCategory.SKU_SUB_YEAR.orderName,
                SkuCategory.SKU_SUB_WEEK.orderName
            ))
            // A null result, which also happens when iabHelper is null, is reported as
            // ERROR_CHECK_SKU.
            val inventory = iabHelper?.queryInventory(true, null, skuList)
            if (inventory == null) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    listener?.onError(PayError.ERROR_CHECK_SKU, "Failed to query inventory")
                } else {
                    Handler(Looper.getMainLooper()).post {
                        listener?.onError(PayError.ERROR_CHECK_SKU, "Failed to query inventory")
                    }
                }
                return
            }
            // The list keeps skuList order (monthly, half year, year, week) and leaves out
            // products with no purchase, so it can be empty.
            val currentSkuList = ArrayList<Purchase>()
            skuList.forEach {
                val inventoryItem = inventory.purchaseMap[it]
                if (inventoryItem != null) {
                    StorageHelper.log("purchaseLog", "查询到已购买商品 -> ${inventoryItem.sku}")
                    currentSkuList.add(inventoryItem)
                }
            }
            if (Looper.getMainLooper() == Looper.myLooper()) {
                listener?.onPurchasesLoaded(currentSkuList)
            } else {
                Handler(Looper.getMainLooper()).post {
                    listener?.onPurchasesLoaded(currentSkuList)
                }
            }
        } catch (e: Exception) {
            // Any exception from the query is reported as ERROR_CHECK_SKU_ASYNC with the "another
            // async operation" message, whatever its real cause.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                listener?.onError(PayError.ERROR_CHECK_SKU_ASYNC, "Error querying inventory. Another async operation in progress.")
            } else {
                Handler(Looper.getMainLooper()).post {
                    listener?.onError(PayError.ERROR_CHECK_SKU_ASYNC, "Error querying inventory. Another async operation in progress.")
                }
            }
        }
    }

    internal fun getSkuDetails(purchase: Purchase): SkuDetails? {
        try {
            // Queries details for this one product only. A missing helper, an absent entry or any
            // exception, such as malformed JSON, gives null.
            val productId = JSONObject(purchase.originalJson).optString("productId")
            if (productId != null) {
                val inventory = iabHelper?.queryInventory(true, null, listOf(productId))
                return inventory?.skuDetailsMap?.get(productId)
            }
        } catch (ignored: Exception) {
        }
        return null
    }

    private companion object {
        /**
         * Spaces, line breaks and tabs are stripped from the resource text before the key reaches
         * IabHelper. The value is read once, when the companion is first used, so the app context
         * must already exist.
         */
        internal val publicKey = SuperVpn.getAppContext()
            .getString(R.string.sku_public_key)
            .replace(" ", "")
            .replace("\n", "")
            .replace("\r", "")
            .replace("\t", "")
    }

    /**
     * Each error carries a string code, for example ERROR_CHECK_SKU gives "check_sku_error".
     */
    enum class PayError(val value: String) {
        ERROR_GOOGLE_INIT("google_init_error"),
        ERROR_CHECK_SKU("check_sku_error"),
        ERROR_CHECK_SKU_ASYNC("check_sku_async_error"),
        ERROR_PURCHASE_FAILED("purchase_failed_error")
    }
}
