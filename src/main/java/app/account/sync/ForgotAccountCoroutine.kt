/*
 * Sends a forgot-account request for an email and order id, then delivers the parsed reply on the
 * main thread. run performs the POST on the calling thread, because postJson returns the response
 * directly. It then parses the body into a ResultData of BaseResult. The result, possibly null,
 * and the raw response are handed with this instance to ForgotAccountResultNotifier, launched in
 * the given scope on Dispatchers.Main.
 */
package app.account.sync

import android.text.TextUtils
import app.server.config.ServerConfig
import app.util.ResultType
import app.net.NetResponse
import app.net.callback2.HttpClient
import app.config2.MainConfig
import app.account.ui.AdSdk
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.gson.Gson
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.connect.api.entity.BaseResult
import com.ixdevo.vpn.connect.api.entity.ResultData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale
import java.util.UUID

class ForgotAccountCoroutine(
    private val scope: CoroutineScope,
    private val email: String,
    private val orderId: String,
    val callback: (Boolean, Int) -> Unit
) {
    fun run() {
        val json = JSONObject().run {
            put("email", email)
            put("order_id", orderId)
            put("os", "android")
            put("pkg", SuperVpn.getAppContext().packageName)
            toString()
        }

        val httpClient: HttpClient = ConnectionSettings.defaultSettings

        val url = ServerConfig.buildApiUrl(
            SuperVpn.getAppContext().getString(R.string.forgot_account_url)
        )

        val headers = HashMap<String, String?>().apply {
            put("app-ver", SuperVpn.getInstance().getVersionName())
            put("package", SuperVpn.getAppContext().packageName)
            put("os", "android")
            put("device", ApiParams.deviceId)
            put("vip-level", AdSdk.getInstance().getVipLevel())
            put(
                "Country",
                if (TextUtils.isEmpty(ApiParams.userCountry)) {
                    Locale.getDefault().country
                } else {
                    ApiParams.userCountry
                }
            )
            put(
                "IP-Country",
                if (ApiParams.userIp.isEmpty()) {
                    // When no user IP is known, the first six characters of a random UUID are sent
                    // instead, so the value differs on every call.
                    UUID.randomUUID().toString().substring(0, 6)
                } else {
                    ApiParams.userIp
                }
            )

            val language = MainConfig.getInstance().currentLanguage
            if (language != null) {
                // The header is left out when no language is set; "zh" is sent as "zh-TW", and any
                // other code such as "fr" is sent unchanged.
                put(
                    "Accept-Language",
                    if (language == "zh") "zh-TW" else language
                )
            }

            // The same token is sent twice, once as a plain header and once as a Bearer
            // Authorization value.
            val token = ApiParams.instance.getToken()
            put("token", token)
            put("Authorization", "Bearer $token")
            put("Content-Type", "application/json")
        }

        val response: NetResponse =
            httpClient.postJson(url, headers as HashMap<String, String>, json)

        // A missing or empty body, or one Gson cannot parse, yields a null result rather than an
        // exception.
        val result = response.body?.takeIf { it.isNotEmpty() }?.let { body ->
            try {
                val resultType = ResultType(BaseResult::class.java)
                Gson().fromJson<ResultData<BaseResult>>(body, resultType)
            } catch (_: Exception) {
                null
            }
        }

        scope.launch(Dispatchers.Main) {
            ForgotAccountResultNotifier(this@ForgotAccountCoroutine, result, response).run()
        }
    }
}
