/*
 * Handles a registration result. On success it logs in right away with the same email and
 * password, and LoginResultJsonHandler reports to the page. On failure it passes an error string
 * built from errCode to getAppInfo.
 */
package app.slide.handlers

import app.account.sync.ApiParams
import com.ixdevo.vpn.slide.WebViewActivity
import org.json.JSONObject

internal class RegisterResultHandler(
    val host: WebViewActivity.JavaScriptBridge,
    val email: String,
    val password: String
) : (Boolean, Int, String?) -> Unit {

    override fun invoke(success: Boolean, errCode: Int, msg: String?) {
        if (success) {
            ApiParams.instance.login(email, password, LoginResultJsonHandler(host, email))
        } else {
            val json = JSONObject()
            json.put("email", email)
            json.put("token", null)
            json.put("error_code", null)
            json.put("msg", msg)
            // The argument is a quoted string, so an errCode of 3 gives getAppInfo('error3').
            host.webView.evaluateJavascript("javascript:getAppInfo('error$errCode')", null)
            "\u6ce8\u518c\u5931\u8d25\u7ed3\u679c $json"
        }
    }
}
