/*
 * Runs one of two jobs chosen by caseIndex and reads its two untyped fields as whatever that job
 * needs. Job 0 posts the order ids of a purchase list to the orders-check endpoint and reads the
 * response in the same call. It fills a map of PurchaseInfo keyed by order id and passes that map
 * to callback, even when the request fails. Job 1 finishes a selection with the given Intent.
 */
package unnamed

import android.content.Intent
import app.account.sync.ApiParams
import app.account.sync.ConnectionSettings
import app.account.sync.PurchaseInfo
import app.server.choose.ConnectConfirmAction
import app.server.config.ServerConfig
import com.android.billingclient.api.Purchase
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import org.json.JSONArray
import org.json.JSONObject

class OrderCheckAction(val caseIndex: Int, val purchases: Any, val callback: Any) : () -> Unit {

    override fun invoke() {
        when(caseIndex) {
            0
            -> {
                val purchaseList = purchases as List<Purchase>

                val request = JSONObject()
                val orderIdList = JSONArray()
                val orderResult = HashMap<String, PurchaseInfo>()
                for (p in purchaseList) {
                    val id = p.orderId
                    orderIdList.put(id)
                    // Every order starts with code -2 and an empty message, so orders that get no
                    // usable answer keep those values; duplicate order ids share one map entry.
                    orderResult[id] = PurchaseInfo(id, -2, "")
                }
                request.put("orderId", orderIdList)
                val manager = ApiParams.instance
                val paramsMap = ApiParams.buildHeaders(manager)
                // The body goes through xorEncode together with the "un" value from the same
                // headers map that is sent with the request.
                val resp = ConnectionSettings.defaultSettings.postJson(ServerConfig.buildApiUrl(BaseApplication.getAppContext().getString(R.string.orders_check_url)), paramsMap, manager.xorEncode(request.toString(), paramsMap["un"] ?: ""))
                if (resp.isSuccessful) {
                    val proxyResp = manager.parseResponse(resp.body)
                    if (proxyResp != null && proxyResp.code == 0) {
                        val json = proxyResp.result
                        for ((orderId, item) in orderResult) {
                            val purchaseInfo = json?.optJSONObject(orderId)
                            // When the result object or this order's entry is missing, code is set
                            // back to -2 and msg to empty; a failed request or a non-zero response
                            // code leaves the initial values as they are.
                            item.code = if (json != null && purchaseInfo != null) purchaseInfo.optInt("code") else -2
                            item.msg = if (json == null || purchaseInfo == null) "" else purchaseInfo.optString("msg")
                        }
                    }
                }
                (callback as (HashMap<String, PurchaseInfo>) -> Unit)(orderResult)
            }

            // This branch reuses the fields: purchases holds a ConnectConfirmAction and callback
            // holds an Intent.
            1 //ConnectConfirmAction
            -> {
                val lambda = purchases as ConnectConfirmAction
                lambda.selectHandler.finishWithResult(callback as Intent)
            }

            else -> throw NullPointerException()
        }

    }
}
