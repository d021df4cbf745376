/*
 * Background body of an Anko async call. It fetches upgrade info with the common headers, parses
 * only a successful non-empty reply, and always delivers exactly one callback on the UI thread.
 */
package app.account.sync

import app.server.config.ServerConfig
import app.util.ResultType
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.google.gson.Gson
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UpgradeInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Upgrade check (GET). Calls back on the UI thread with (success, newest, info): success needs
 * code 0 and a result; newest tells that this version is already the latest.
 */
class UpgradeCheckLambda(
    private val action: (Boolean, Boolean, UpgradeInfo?) -> Unit
) : (AnkoAsyncContext<ApiParams>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<ApiParams>) {
        val url = ServerConfig.buildApiUrl(BaseApplication.getAppContext().getString(R.string.upgrade_url))
        // A plain GET on a fresh header map, so there is no encoded body.
        val resp = ConnectionSettings.defaultSettings.get(url, ApiParams.instance.withCommonHeaders(HashMap()))
        var data: ResultData<UpgradeInfo>? = null
        if (resp.isSuccessful && !resp.body.isNullOrEmpty()) {
            try {
                // Parse errors are swallowed and leave data null, which counts as failure.
                data = Gson().fromJson(resp.body, ResultType(UpgradeInfo::class.java))
            } catch (e: Exception) {
            }
        }
        val info = data?.result
        // For example, code 0 with a null result gives (false, false, null).
        val success = data != null && data.code == 0 && info != null
        // newest defaults to false when there is no info.
        asyncContext.uiThread { action(success, info?.newest ?: false, info) }
    }
}
