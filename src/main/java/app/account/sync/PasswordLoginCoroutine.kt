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
    private val action: RegisterCoroutine,
    private val response: NetResponse,
    private val uiicon: BooleanRef
) {
    fun run() {

        val body = response.body
        val callback = action.callback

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

            if (result != null && result.code == 0 && result.result != null) {

                val userInfo = result.result!!
                val token = userInfo.token

                if (token.isNullOrEmpty()) {
                    callback(
                        false,
                        -2,
                        null,
                        uiicon.element
                    )
                } else {

                    ProfileConfig.getInstance().putString("tiket", token)

                    AdSdk.getInstance().run {
                        putString("uem", action.username)
                        putString("up", ApiParams.instance.encodeReverse(action.password))
                        putBoolean("has_login", true)
                        setVipLevel(userInfo.vipLevel)
                    }

                    val type = UserTypeTracker.getType(userInfo.type)

                    uiicon.element = type

                    callback(
                        true,
                        response.statusCode,
                        result,
                        uiicon.element
                    )
                }

            } else {
                callback(
                    false,
                    result?.code ?: -2,
                    result,
                    uiicon.element
                )
            }

        } else {

            val resultData = ResultData<BaseResult>().apply {
                code = response.statusCode
                msg = response.exception?.message ?: ""
            }

            callback(
                false,
                response.statusCode,
                resultData,
                uiicon.element
            )
        }
    }
}
