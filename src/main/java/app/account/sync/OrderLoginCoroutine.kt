/*
 * Logs a user in with a Play Billing purchase and reports the outcome through onResult as a
 * success flag and a code. The purchase token and product id are encoded against the "un" header
 * value and posted with the shared connection settings. A reply with code 0, a user record and a
 * non-empty token causes the token and user info to be stored before success is reported. Every
 * other outcome reports failure.
 */
package app.account.sync

import app.config.ProfileConfig
import app.server.config.ServerConfig
import app.util.ResultType
import com.android.billingclient.api.Purchase
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.gson.Gson
import com.ixdevo.vpn.connect.api.entity.BaseResult
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class OrderLoginCoroutine(
    private val scope: CoroutineScope,
    private val purchase: Purchase,
    private val onResult: (Boolean, Int) -> Unit
) {
    fun run() {

        val requestBody = JSONObject().apply {
            put("receipt", purchase.purchaseToken)
            put("product_id", purchase.sku)
        }

        val headers = ApiParams.buildHeaders(ApiParams.instance, true)
        // With no "un" header, the body is encoded against an empty string.
        val payload = ApiParams.instance.xorEncode(
            requestBody.toString(),
            headers["un"] ?: ""
        )

        val response = ConnectionSettings.defaultSettings
            .postJson(
                ServerConfig.buildApiUrl(
                    BaseApplication.getAppContext().getString(R.string.login_by_order)
                ),
                headers,
                payload
            )

        if (response.isSuccessful) {

            val result = response.body
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    try {
                        val typeToken = ResultType(UserStatusInfo::class.java)
                        Gson().fromJson<ResultData<UserStatusInfo>>(it, typeToken)
                    } catch (e: Exception) {
                        null
                    }
                }

            // Failure codes are the server's code when the body parses, and -2 for an unparsable
            // body or an empty token; for example, a parsed reply with code 5 gives
            // onResult(false, 5).
            if (result != null && result.code == 0 && result.result != null) {

                val userInfo = result.result!!
                val token = userInfo.token

                if (token.isNullOrEmpty()) {
                    onResult(false, -2)
                } else {

                    // The token is saved, and saveUserInfo runs, before onResult(true, ...) is
                    // called, so both are already stored when success is reported.
                    ProfileConfig.getInstance().putString("tiket", token)

                    ApiParams.instance.saveUserInfo(userInfo, null)

                    onResult(true, response.statusCode)
                }

            } else {
                onResult(false, result?.code ?: -2)
            }

        } else {

            val resultData = ResultData<BaseResult>().apply {
                code = response.statusCode
                msg = response.exception?.message ?: ""
            }

            // An HTTP failure reports the status code itself, for example onResult(false, 500).
            onResult(false, response.statusCode)
        }
    }
}
