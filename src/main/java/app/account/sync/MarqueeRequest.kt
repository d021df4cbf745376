package app.account.sync

import app.server.config.ServerConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication

/**
 * Marquee text endpoint (GET). Hands the response data as a string to the
 * callback on the UI thread, or null when the request fails or carries no data.
 */
class MarqueeRequest(private val callback: (String?) -> Unit) : (RequestBuilder) -> Unit {

    override fun invoke(builder: RequestBuilder) {
        val headers = ApiParams.instance.withCommonHeaders(HashMap())
        val client = ApiRegistry.httpClient
        val url = ServerConfig.buildApiUrl(
            BaseApplication.getAppContext().getString(R.string.get_marquee_url),
        )
        val resp = client.get(url, headers)
        var result: String? = null
        // A failed request and a response without data both leave result null.
        if (resp.isSuccessful) {
            val r = ApiParams.instance.parseResponse(resp.body)?.data?.toString()
            result = r
        }
        // Always delivered, so the caller sees exactly one callback per invocation.
        RequestDsl.send(builder) { callback(result) }
    }

}
