/*
 * Turns a login result into a JSON object with email, token, error_code and msg. It then calls the
 * page's getAppInfo JavaScript function with that object in the bridge's WebView.
 * RegisterResultHandler uses it after a successful sign-up.
 */
package app.slide.handlers

import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo
import com.ixdevo.vpn.slide.WebViewActivity
import org.json.JSONObject

internal class LoginResultJsonHandler(
    val host: WebViewActivity.JavaScriptBridge,
    val email: String
) : (Boolean, Int, ResultData<*>?, Boolean) -> Unit {

    override fun invoke(success: Boolean, errCode: Int, data: ResultData<*>?, isPwd: Boolean) {
        val json = JSONObject()
        json.put("email", email)
        if (success) {
            // A null data or null result leaves token null.
            val status = data?.result as UserStatusInfo?
            json.put("token", status?.token)
            // With org.json, put with a null value removes the key, so error_code is absent from
            // the object here rather than present as null.
            json.put("error_code", null)
            json.put("msg", data?.msg)
        } else {
            // For the same reason token is left out of the failure JSON.
            json.put("token", null)
            json.put("error_code", errCode)
            json.put("msg", data?.msg)
        }
        // The JSON's toString text is inlined as a JavaScript object literal argument.
        host.webView.evaluateJavascript("javascript:getAppInfo($json)", null)
        "\u767b\u5f55\u7ed3\u679c $json"
    }
}
