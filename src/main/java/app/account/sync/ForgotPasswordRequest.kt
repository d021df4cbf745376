package app.account.sync

import app.net.NetResponse
import app.server.config.ServerConfig
import app.util.ResultType
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.gson.Gson
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.connect.api.entity.BaseResult
import com.ixdevo.vpn.connect.api.entity.ResultData
import org.json.JSONObject

/**
 * "Forgot password" endpoint. Posts the e-mail and hands the parsed [ResultData]
 * (null for an empty or unparsable body) together with the raw response to the
 * callback on the UI thread.
 */
class ForgotPasswordRequest(
    private val email: String,
    private val callback: (ResultData<*>?, NetResponse) -> Unit,
) : (RequestBuilder) -> Unit {

    override fun invoke(builder: RequestBuilder) {
        val obj = JSONObject()
        obj.put("email", email)
        val json = obj.toString()
        val headers = ApiParams.instance.buildCommonHeaders()
        val client = ApiRegistry.httpClient
        // The body is encoded with the "un" common header as its key, so the headers must be built
        // before encoding.
        val encode = ApiParams.instance.xorEncode(
            json, headers["un"] ?: "",
        )
        val resp = client.postJson(
            ServerConfig.buildApiUrl(BaseApplication.getAppContext().getString(R.string.forgot_pwd_url)),
            headers, encode,
        )
        var data: ResultData<*>? = null
        val body = resp.body
        if (!body.isNullOrEmpty()) {
            // A parse failure is swallowed and leaves data null, so the callback still fires.
            try {
                val type = ResultType(BaseResult::class.java)
                data = Gson().fromJson(body, type)
            } catch (e: Exception) {
            }
        }
        // The callback always runs, even when the request failed; resp carries the status for that
        // case.
        RequestDsl.send(builder) { callback(data, resp) }
    }
}
