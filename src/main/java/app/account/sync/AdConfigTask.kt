package app.account.sync

import app.config2.MainConfig
import app.server.config.ServerConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.base.SuperVpn
import org.json.JSONObject

/**
 * Ad-config fetch task (GET). Reads the response data and stores the "c" object of
 * its "old" entry via [MainConfig.setAoAds] and of its "new" entry via
 * [MainConfig.setAnAds]; a missing "old" -> "c" stops before "new" is handled.
 */
class AdConfigTask {

    suspend fun run() {
        val headers = ApiParams.buildHeaders(ApiParams.instance)
        val client = ConnectionSettings.defaultSettings
        val url = ServerConfig.buildApiUrl(SuperVpn.getAppContext().getString(R.string.ad_config_admin))
        val resp = client.get(url, headers)
        if (resp.isSuccessful) {
            val dataStr = ApiParams.instance.parseResponse(resp.body)?.result?.toString()
            // Data strings of ten characters or fewer, such as "{}" or "null", are ignored without
            // parsing.
            if (dataStr != null && dataStr.length > 10) {
                val config = JSONObject(dataStr)
                if (config.has("old")) {
                    // This return leaves run entirely, so a missing "c" under "old" also skips the
                    // "new" entry.
                    val adsJson =
                        config.optJSONObject("old")?.optJSONObject("c")?.toString() ?: return
                    MainConfig.getInstance().setAoAds(adsJson)
                }
                // When there is no "old" key, "new" is still handled.
                if (config.has("new")) {
                    val adsJson =
                        config.optJSONObject("new")?.optJSONObject("c")?.toString() ?: return
                    MainConfig.getInstance().setAnAds(adsJson)
                }
            }
        }
    }
}
