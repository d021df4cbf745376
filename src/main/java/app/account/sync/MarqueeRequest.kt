package app.account.sync

import app.server.config.ServerConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Marquee text endpoint (GET). Hands the response data as a string to the
 * callback on the UI thread, or null when the request fails or carries no data.
 */
class MarqueeRequest(val callback: (String?) -> Unit) : (AnkoAsyncContext<ApiParams>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<ApiParams>) {
        val headers = ApiParams.instance.withCommonHeaders(HashMap())
        val client = ConnectionSettings.defaultSettings
        val url = ServerConfig.buildApiUrl(
            BaseApplication.getAppContext().getString(R.string.get_marquee_url),
        )
        val resp = client.get(url, headers)
        var result: String? = null
        // A failed request and a response without data both leave result null.
        if (resp.isSuccessful) {
            result = ApiParams.instance.parseResponse(resp.body)?.result?.toString()
        }
        // Always delivered, so the caller sees exactly one callback per invocation.
        asyncContext.uiThread { callback(result) }
    }

}
