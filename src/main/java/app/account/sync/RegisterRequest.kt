package app.account.sync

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
 * Sends the register request in the background and reports the result on the UI thread
 * @param email      User's email
 * @param password   User's password
 * @param callback   Callback for the result
 */
class RegisterRequest(
    private val email: String,
    private val password: String,
    val callback: (success: Boolean, code: Int, msg: String?) -> Unit
) : (AnkoAsyncContext<ApiParams>) -> Unit {

    /**
     * Runs on the background thread; unnamed.ResultCallback (action 2) reports on the UI thread.
     */
    override fun invoke(asyncContext: AnkoAsyncContext<ApiParams>) {
        val body = JSONObject().apply {
            put("email", email)
            put("password", password)
        }

        val baseParams = ApiParams.instance
        val headers = ApiParams.buildHeaders(baseParams)
        val httpClient = ConnectionSettings.defaultSettings
        val registerUrl = BaseApplication.getAppContext().getString(R.string.register_url)
        val url = ServerConfig.buildApiUrl(registerUrl)
        // The JSON body is encoded with the "un" value from the same headers sent with the
        // request.
        val encryptedBody = baseParams.xorEncode(body.toString(), headers["un"] ?: "")
        val result = httpClient.postJson(url, headers, encryptedBody)

        var parsedResult: ResultData<BaseResult>? = null
        val resultBodyString = result.body
        // A null or empty body leaves parsedResult null, and a parse failure does the same.
        if (resultBodyString != null && resultBodyString.isNotEmpty()) {
            try {
                parsedResult = Gson().fromJson(resultBodyString, ResultType(BaseResult::class.java))
            } catch (_: Exception) {
            }
        }

        // The response is passed as well, so callers still get its status when parsing failed or
        // the request was unsuccessful.
        asyncContext.uiThread(ResultCallback(2, this, parsedResult, result))
    }
}
