/*
 * Posts the device id to the logout endpoint and reports whether the HTTP call succeeded. run
 * waits for the response on the calling thread, then makes sure callback runs on the main thread.
 */
package app.account.sync

import android.os.Handler
import android.os.Looper
import app.config2.MainConfig
import app.server.config.ServerConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import org.json.JSONObject

/**
 * Logout endpoint — posts a bare `{"dev_id": ...}` body. The success flag is
 * delivered on the main looper.
 */
class LogoutRequest(@JvmField val callback: (Boolean) -> Unit) {

    fun run() {
        val obj = JSONObject()
        obj.put("dev_id", MainConfig.getInstance().deviceId)
        val headers = ApiParams.buildHeaders(ApiParams.instance)
        val client = ConnectionSettings.defaultSettings
        // The body is encoded with the "un" header value, so headers are built first.
        val encode = ApiParams.instance.xorEncode(
            obj.toString(), headers["un"] ?: "",
        )
        val resp = client.postJson(
            ServerConfig.buildApiUrl(BaseApplication.getAppContext().getString(R.string.logout_url)),
            headers, encode,
        )
        val main = Looper.getMainLooper()
        // When run is already on the main thread, the callback is called directly instead of being
        // posted, so it runs before run returns.
        if (Looper.myLooper() == main) callback(resp.isSuccessful)
        else Handler(main).post { callback(resp.isSuccessful) }
    }
}
