package app.account.sync

import app.server.config.ServerConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import com.ixdevo.vpn.connect.api.entity.AnnouncementInfo
import unnamed.ApiResponseHandler

/**
 * Requests the announcement; ApiResponseHandler (kind 2) parses it and calls back on the UI thread
 * @param callback Function to handle the response
 */
class AnnouncementRequest(
    val callback: (AnnouncementInfo?) -> Unit
) : (AnkoAsyncContext<ApiParams>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<ApiParams>) {
        val httpClient = ConnectionSettings.defaultSettings
        val announcementUrl = BaseApplication.getAppContext().getString(R.string.get_announcement_url)
        val url = ServerConfig.buildApiUrl(announcementUrl)
        // Sends only the common headers, added to a new empty map.
        val response = httpClient.get(url, ApiParams.instance.withCommonHeaders(HashMap()))
        // The body may be null. The callback runs on the UI thread.
        asyncContext.uiThread(ApiResponseHandler(2, this, response))
    }
}
