package app.account.sync

import app.account.store.MatrixAppConfig
import app.server.config.ServerConfig
import app.util.ResultType
import com.android.billingclient.api.Purchase
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.gson.Gson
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
            put("receipt", purchase.b())
            put("product_id", purchase.c())
        }

        val headers = ApiParams.withCommonHeaders(true)
        val payload = ApiParams.xorEncode(
            requestBody.toString(),
            headers["un"] ?: ""
        )

        val response = ApiRegistry.client
            .postJson(
                ServerConfig.buildApiUrl(
                    BaseApplication.context.getString(R.string.login_by_order)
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

            if (result != null && result.code == 0 && result.result != null) {

                val userInfo = result.result
                val token = userInfo.token

                if (token.isNullOrEmpty()) {
                    onResult(false, -2)
                } else {

                    MatrixAppConfig.getInstance().setString("tiket", token)

                    ApiParams.saveUserInfo(userInfo, null)

                    onResult(true, response.errorCode())
                }

            } else {
                onResult(false, result?.code ?: -2)
            }

        } else {

            val resultData = ResultData<Any>().apply {
                code = response.errorCode()
                msg = response.exception?.message ?: ""
            }

            onResult(false, response.errorCode())
        }
    }
}
