/*
 * Blocking user status query that uses headers and JSON built by the caller. It posts, parses a
 * successful non-empty reply, and lets ApiParams.handleErrorCode see the code. It then sets the
 * shared success flag, stores the expiry on success, and always calls the callback exactly once.
 */
package app.account.sync

import app.account.ui.AdSdk
import app.server.config.ServerConfig
import app.util.ResultType
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.google.gson.Gson
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * User status (JSON POST to the refresh-account endpoint). success is set for code 0 with a
 * result, which also stores the plan's expiry; an unparsable reply gives an empty ResultData (code -2).
 */
class UserStatusTask(
    private val headers: HashMap<String, String>,
    private val data: JSONObject,
    private val callback: UserStatusCallback,
    private val success: Ref.BooleanRef
) {

    fun run() {
        val url = ServerConfig.buildApiUrl(BaseApplication.getAppContext().getString(R.string.refresh_account_url))
        // A missing "un" header falls back to an empty key rather than failing.
        val resp = ConnectionSettings.defaultSettings.postJson(url, headers, ApiParams.instance.xorEncode(data.toString(), headers["un"] ?: ""))
        var result: ResultData<UserStatusInfo>? = null
        if (resp.isSuccessful && !resp.body.isNullOrEmpty()) {
            try {
                result = Gson().fromJson(resp.body, ResultType(UserStatusInfo::class.java))
            } catch (e: Exception) {
            }
        }
        // Called even when nothing was parsed, with a null code.
        ApiParams.handleErrorCode(ApiParams.instance, result?.code)
        // Set before the callback, so the shared BooleanRef already holds the outcome when the
        // callback runs.
        success.element = result != null && result.code == 0 && result.result != null
        // A plan's expiry is stored as the main screen's refresh stores it (ads and VIP servers read it).
        result?.result?.expiredInfo?.takeIf { success.element }?.let {
            AdSdk.getInstance().putLong("sub_expired_time", it.timeStamp)
            AdSdk.getInstance().putInt("given_days", it.presentDays)
        }
        // An unparsed reply still calls back, with a default ResultData and false.
        callback(result ?: ResultData(), success.element)
    }
}
