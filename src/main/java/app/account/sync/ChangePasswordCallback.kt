/*
 * Background body of an Anko async call. It posts the old and new passwords as XOR-encoded JSON
 * with the common headers and tries to parse the reply as a BaseResult. It then passes itself, the
 * parsed data and the raw response to ResultCallback on the UI thread.
 */
package app.account.sync

import app.server.config.ServerConfig
import app.util.ResultType
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.google.gson.Gson
import com.ixdevo.vpn.connect.api.entity.BaseResult
import com.ixdevo.vpn.connect.api.entity.ResultData
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import unnamed.ResultCallback

/**
 * Change password (JSON POST); unnamed.ResultCallback (action 0) reports (success, code) on the UI
 * thread and stores the new password on success.
 */
class ChangePasswordCallback(
    private val oldPassword: String,
    val newPassword: String,
    val callback: (Boolean, Int) -> Unit
) : (AnkoAsyncContext<ApiParams>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<ApiParams>) {
        val body = JSONObject()
        body.put("old_password", oldPassword)
        body.put("new_password", newPassword)
        val headers = ApiParams.buildHeaders(ApiParams.instance)
        val url = ServerConfig.buildApiUrl(BaseApplication.getAppContext().getString(R.string.change_pwd_url))
        val resp = ConnectionSettings.defaultSettings.postJson(url, headers, ApiParams.instance.xorEncode(body.toString(), headers["un"] ?: ""))
        // Parsing is tried for any non-empty body, even on an HTTP error status, so a JSON error
        // reply still yields its code.
        var data: ResultData<BaseResult>? = null
        if (!resp.body.isNullOrEmpty()) {
            try {
                // A malformed body makes fromJson throw, which is swallowed and leaves data null;
                // ResultCallback then has only resp to go by.
                data = Gson().fromJson(resp.body, ResultType(BaseResult::class.java))
            } catch (e: Exception) {
            }
        }
        // Passing this gives ResultCallback access to newPassword and callback.
        asyncContext.uiThread(ResultCallback(0, this, data, resp))
    }
}
