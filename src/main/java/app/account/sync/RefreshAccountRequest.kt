/*
 * Posts a placeholder JSON body to the refresh-account endpoint and parses the reply as user
 * status info. A code 0 reply that carries expiry info has its expiry timestamp and present days
 * stored through AdSdk, and a flag is derived from the user type. The callback gets (code, info,
 * flag) on the UI thread.
 */
package app.account.sync

import app.account.ui.AdSdk
import app.account.ui.UserTypeTracker
import app.server.config.ServerConfig
import app.util.ResultType
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.gson.Gson
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject

/**
 * Refresh account status endpoint (JSON POST). Returns the user status info via
 * callback.
 */
class RefreshAccountRequest(
    private val callback: (Int, UserStatusInfo?, Boolean) -> Unit,
) : (AnkoAsyncContext<ApiParams>) -> Unit {

    override fun invoke(builder: AnkoAsyncContext<ApiParams>) {
        val obj = JSONObject()
        // The body content is a fixed placeholder; only its encoded form is sent.
        obj.put("whatever", "whatever")
        val json = obj.toString()
        val headers = ApiParams.buildHeaders(ApiParams.instance)
        val client = ConnectionSettings.defaultSettings
        val encode = ApiParams.instance.xorEncode(
            json, headers["un"] ?: "",
        )
        // 解析失败时 rc 为 -2；非 success 时 result 保持 null
        var rc: Int
        var result: UserStatusInfo? = null
        // The flag stays false unless the success branch below sets it.
        var flag = false
        val resp = client.postJson(
            ServerConfig.buildApiUrl(
                SuperVpn.getAppContext().getString(R.string.refresh_account_url),
            ),
            headers, encode,
        )
        if (resp.isSuccessful) {
            var dispatcher: ResultData<UserStatusInfo>? = null
            val body = resp.body
            // A body that will not parse leaves dispatcher null.
            if (!body.isNullOrEmpty()) {
                try {
                    val type = ResultType(UserStatusInfo::class.java)
                    dispatcher = Gson().fromJson(body, type)
                } catch (e: Exception) {
                }
            }
            // handleErrorCode sees every parsed code, and null when parsing failed, before the
            // success check below.
            ApiParams.handleErrorCode(ApiParams.instance, dispatcher?.code)
            // Checking expiredInfo here is what keeps the !! reads in this block from throwing.
            if (dispatcher != null && dispatcher.code == 0 &&
                dispatcher.result?.expiredInfo != null
            ) {
                // The flag comes from UserTypeTracker.getType applied to the reported user type.
                flag = UserTypeTracker.getType(dispatcher.result!!.type)
                val prefs = AdSdk.getInstance()
                prefs.putLong("sub_expired_time", dispatcher.result!!.expiredInfo!!.timeStamp)
                prefs.putInt("given_days", dispatcher.result!!.expiredInfo!!.presentDays)
            }
            // The parsed result is passed on even for a non-zero code. For example, a reply with
            // code 3 calls handleErrorCode with 3, writes no prefs, and leads to callback(3,
            // result, false).
            result = dispatcher?.result
            rc = dispatcher?.code ?: -2
        } else {
            // On an HTTP failure rc is the HTTP status, for example 500. Callers therefore receive
            // either an API code or an HTTP status in the same parameter.
            rc = resp.statusCode
        }
        builder.uiThread { callback(rc, result, flag) }
    }

}
