/*
 * Interprets the response to a password login and reports it through the request's callback as a
 * success flag, a code, the parsed result and a paid flag. The paid flag lives in a BooleanRef
 * shared with the caller. It changes only on a successful login, so every other outcome reports
 * whatever value it already held. A success also stores the token, the username, the encoded
 * password, a logged-in flag and the VIP level.
 */
package app.account.sync

import app.config.ProfileConfig
import app.util.ResultType
import app.net.NetResponse
import app.account.ui.AdSdk
import app.account.ui.UserTypeTracker
import com.google.gson.Gson
import com.ixdevo.vpn.connect.api.entity.BaseResult
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo
import kotlin.jvm.internal.Ref.BooleanRef

class PasswordLoginCoroutine(
    private val request: PasswordLoginRequest,
    private val response: NetResponse,
    private val isPaid: BooleanRef
) {
    fun run() {

        val body = response.body
        val callback = request.callback

        if (response.isSuccessful) {

            val result = body
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    try {
                        val typeToken = ResultType(UserStatusInfo::class.java)
                        Gson().fromJson<ResultData<UserStatusInfo>>(it, typeToken)
                    } catch (e: Exception) {
                        null
                    }
                }

            // Success needs code 0, a user record and a non-empty token. A parsed reply with code
            // 3 reports (false, 3, result), and an unparsable body reports (false, -2, null).
            if (result != null && result.code == 0 && result.result != null) {

                val userInfo = result.result!!
                val token = userInfo.token

                if (token.isNullOrEmpty()) {
                    callback(
                        false,
                        -2,
                        null,
                        isPaid.element
                    )
                } else {

                    ProfileConfig.getInstance().putString("tiket", token)

                    AdSdk.getInstance().run {
                        putString("uem", request.username)
                        // The password is stored only in the form that encodeReverse produces.
                        putString("up", ApiParams.instance.encodeReverse(request.password))
                        putBoolean("has_login", true)
                        setVipLevel(userInfo.vipLevel)
                    }

                    val type = UserTypeTracker.getType(userInfo.type)

                    isPaid.element = type

                    callback(
                        true,
                        response.statusCode,
                        result,
                        isPaid.element
                    )
                }

            } else {
                callback(
                    false,
                    result?.code ?: -2,
                    result,
                    isPaid.element
                )
            }

        } else {

            // On an HTTP failure a result is built from the status code and the exception message,
            // or an empty message, so the callback still receives a result object.
            val resultData = ResultData<BaseResult>().apply {
                code = response.statusCode
                msg = response.exception?.message ?: ""
            }

            callback(
                false,
                response.statusCode,
                resultData,
                isPaid.element
            )
        }
    }
}
