package app.account.sync

import android.text.TextUtils
import app.config.ProfileConfig
import app.config2.MainConfig
import com.gallarel.framework.util.storage.StorageHelper
import app.server.config.ServerConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Loads the server list (GET). The cached list is read from the config file when
 * not yet in memory; it is handed to the callback while it is unexpired, its
 * language matches the current one and it is non-empty. Otherwise the list is
 * fetched, cached with a ten-minute expiry and passed to the callback; on failure
 * the callback receives null.
 */
class ServerListLoader(private val callback: (String?) -> Unit) {

    suspend fun load() {
        // The in-memory value comes first. A file read is stored back so later calls skip the
        // disk.
        var serverList = ApiParams.cachedServerList
        if (TextUtils.isEmpty(serverList)) {
            serverList = StorageHelper.readFile(File(ServerConfig.configPath))
            ApiParams.cachedServerList = serverList
        }
        val cfg = ProfileConfig.getInstance()
        // Expiry is in epoch milliseconds. The default of 0 means no cached list counts as fresh
        // until one has been saved.
        val expiredTime = cfg.getLong("s_e_t", 0)
        // All three must hold. A language change forces a refetch even before expiry.
        if (System.currentTimeMillis() < expiredTime
            && (MainConfig.getInstance().currentLanguage ?: "") ==
                MainConfig.getInstance().getString("cs_lc")
            && !TextUtils.isEmpty(serverList)
        ) {
            callback(serverList)
            return
        }
        // Cleared before every network fetch, including ones that later fail.
        MainConfig.getInstance().putString("s_test_r", "")
        val headers = ApiParams.instance.withCommonHeaders(HashMap())
        val client = ConnectionSettings.defaultSettings
        val url = ServerConfig.buildApiUrl(BaseApplication.getAppContext().getString(R.string.server_list_v4))
        var resp = client.get(url, headers)
        if (resp.isSuccessful) {
            val responseHeaders = resp.headers
            // The country header is recorded before the body code is checked.
            if (responseHeaders != null) ApiParams.instance.setUserIpCode(responseHeaders["ip-country"])
            val respObj = ApiParams.instance.parseResponse(resp.body)
            // Called for every parsed response, and with null when the body could not be parsed.
            ApiParams.handleErrorCode(ApiParams.instance, respObj?.code)
            if (respObj != null && respObj.code == 0) {
                ConfigCacheWriter.saveJson(respObj.result.toString())
                // The expiry is now plus 600,000 ms. For example, a list saved at t is reused
                // until t + 600000.
                ProfileConfig.getInstance().putLong("s_e_t", System.currentTimeMillis() + 10 * 60 * 1000L)
                callback(respObj.result.toString())
                return
            }
            // A non-zero code or an unparsable body yields null, then a domain probe is launched
            // from the main dispatcher.
            callback(null)
            withContext(Dispatchers.Main) {
                ApiParams.probeJob = GlobalScope.launch(block = DomainProbeLauncher(true))
            }
        } else {
            // On an HTTP failure no probe is created.
            callback(null)
            // hops to the main dispatcher without further work
            withContext(Dispatchers.Main) {
            }
        }
    }
}
