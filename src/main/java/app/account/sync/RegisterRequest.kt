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

/**
 * Sends the register request in the background and reports the result on the UI thread
 * @param email      User's email
 * @param password   User's password
 * @param callback   Callback for the result
 */
class RegisterRequest(
    private val email: String,
    private val password: String,
    private val callback: (success: Boolean, result: ResultData?, body: String?) -> Unit
) : (AnkoAsyncContext<Any>) -> Unit {

    /**
     * Runs on the background thread; only the callback is moved to the UI thread.
     */
    override fun invoke(asyncContext: AnkoAsyncContext<Any>) {
        val body = JSONObject().apply {
            put("email", email)
            put("password", password)
        }

        val baseParams = ApiParams
        val headers = baseParams.buildHeaders()
        val httpClient = ApiService.httpClient
        val registerUrl = BaseApplication.context.getString(R.string.register_url)
        val url = ServerConfig.buildApiUrl(registerUrl)
        // The JSON body is encoded with the "un" value from the same headers sent with the
        // request.
        val encryptedBody = baseParams.xorEncode(body.toString(), headers["un"] ?: "")
        val result = httpClient.postJson(url, headers, encryptedBody)

        var parsedResult: ResultData? = null
        val resultBodyString = result.body
        // A null or empty body leaves parsedResult null, and a parse failure does the same.
        if (resultBodyString != null && resultBodyString.isNotEmpty()) {
            try {
                parsedResult = Gson().fromJson(resultBodyString, ResultType(BaseResult::class.java))
            } catch (_: Exception) {
            }
        }

        // The raw body is passed as well, so callers still get it when parsing failed or the
        // request was unsuccessful.
        asyncContext.uiThread { callback(result.isSuccessful, parsedResult, result.body) }
    }
}
