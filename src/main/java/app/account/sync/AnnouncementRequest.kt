package app.account.sync

import app.server.config.ServerConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Requests the announcement and hands the response to the callback on the UI thread
 * @param callback Function to handle the response
 */
class AnnouncementRequest(
    private val callback: (String?) -> Unit
) : (AnkoAsyncContext<Any>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<Any>) {
        val httpClient = ApiService.httpClient
        val announcementUrl = BaseApplication.context.getString(R.string.get_announcement_url)
        val url = ServerConfig.buildApiUrl(announcementUrl)
        // Sends only the common headers, added to a new empty map.
        val response = httpClient.get(url, ApiParams.withCommonHeaders(HashMap()))
        // The body may be null. The callback runs on the UI thread.
        asyncContext.uiThread { callback(response.body) }
    }
}
