/*
 * Runs as the background body of an Anko async call. It puts the purchase token and SKU into JSON,
 * XOR-encodes the body with the "un" header as key, and posts it. It then hands itself and the
 * unparsed response to ApiResponseHandler on the UI thread.
 */
package app.account.sync

import app.server.config.ServerConfig
import com.android.billingclient.api.Purchase
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import unnamed.ApiResponseHandler

/**
 * Links a Play purchase to the signed-in account (JSON POST); ApiResponseHandler (kind 0) reads
 * the reply on the UI thread and calls back (success, code).
 */
class BindAccountTask(
    private val purchase: Purchase,
    val callback: ((Boolean, Int) -> Unit)?
) : (AnkoAsyncContext<ApiParams>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<ApiParams>) {
        val body = JSONObject()
        body.put("receipt", purchase.purchaseToken)
        body.put("product_id", purchase.sku)
        // The same header map is sent with the request and supplies the "un" value that keys the
        // encoded body.
        val headers = ApiParams.buildHeaders(ApiParams.instance)
        val url = ServerConfig.buildApiUrl(BaseApplication.getAppContext().getString(R.string.bind_url))
        val resp = ConnectionSettings.defaultSettings.postJson(url, headers, ApiParams.instance.xorEncode(body.toString(), headers["un"] ?: ""))
        // The handler gets this task so it can reach callback; parsing is left to the handler.
        asyncContext.uiThread(ApiResponseHandler(0, this, resp))
    }
}
