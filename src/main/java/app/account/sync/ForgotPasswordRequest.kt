/*
 * Sends the user's e-mail to the password-reset endpoint from a background Anko context and
 * reports back on the UI thread. invoke builds a one-field JSON body, encodes it, posts it, tries
 * to parse the reply with Gson, and hands everything to ResultCallback, which in turn calls
 * callback.
 */
package app.account.sync

import app.net.NetResponse
import app.server.config.ServerConfig
import app.util.ResultType
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.gson.Gson
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.connect.api.entity.BaseResult
import com.ixdevo.vpn.connect.api.entity.ResultData
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import unnamed.ResultCallback

/**
 * "Forgot password" endpoint. Posts the e-mail; unnamed.ResultCallback (action 1) reads the parsed
 * [ResultData] (null for an empty or unparsable body) or the raw response on the UI thread and
 * calls back (success, code).
 */
class ForgotPasswordRequest(
    private val email: String,
    val callback: (Boolean, Int) -> Unit,
) : (AnkoAsyncContext<ApiParams>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<ApiParams>) {
        val obj = JSONObject()
        obj.put("email", email)
        val json = obj.toString()
        val headers = ApiParams.buildHeaders(ApiParams.instance)
        val client = ConnectionSettings.defaultSettings
        // The encoding key is the "un" header value, so headers must be built before this step;
        // the same key goes out in the headers.
        val encode = ApiParams.instance.xorEncode(
            json, headers["un"] ?: "",
        )
        val resp = client.postJson(
            ServerConfig.buildApiUrl(BaseApplication.getAppContext().getString(R.string.forgot_pwd_url)),
            headers, encode,
        )
        var data: ResultData<*>? = null
        val body = resp.body
        // Parsing is skipped for a null or empty body.
        if (!body.isNullOrEmpty()) {
            try {
                val type = ResultType(BaseResult::class.java)
                // Any parse exception is swallowed and data stays null, so ResultCallback still
                // receives the raw response and can judge the outcome from it.
                data = Gson().fromJson(body, type)
            } catch (e: Exception) {
            }
        }
        asyncContext.uiThread(ResultCallback(1, this, data, resp))
    }
}
