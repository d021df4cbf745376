/*
 * Sign-in with a password. run builds JSON with the credentials, device id, platform and a
 * "manufacturer - model" name. It posts the body XOR-encoded to the token login URL on the calling
 * thread, then launches PasswordLoginCoroutine on Main in the given scope with the response and a
 * result flag.
 */
package app.account.sync

import android.os.Build
import app.server.config.ServerConfig
import app.config2.MainConfig
import com.ixdevo.vpn.connect.api.entity.ResultData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.jvm.internal.Ref.BooleanRef

class PasswordLoginRequest(
    private val scope: CoroutineScope,
    val username: String,
    val password: String,
    val callback: (Boolean, Int, ResultData<*>?, Boolean) -> Unit
) {

    fun run() {

        val json = JSONObject().apply {
            put("username", username)
            put("password", password)
            put(
                "dev_id",
                MainConfig.getInstance().deviceId
            )
            put("ousels", "android")
            put(
                "name",
                "${Build.MANUFACTURER} - ${Build.MODEL}"
            )
        }

        // The "un" value from this map keys the encoded body sent with these same headers.
        val headers = ApiParams.buildHeaders(ApiParams.instance, true)

        // postJson returns its response directly, so run blocks and must be called off the main
        // thread.
        val response = ConnectionSettings.defaultSettings
            .postJson(
                ServerConfig.getTokenLoginUrl(),
                headers,
                ApiParams.instance.xorEncode(
                    json.toString(),
                    headers["un"] ?: ""
                )
            )

        // Starts false and is handed to PasswordLoginCoroutine as mutable state shared with it.
        val resultState = BooleanRef().apply {
            element = false
        }

        scope.launch(Dispatchers.Main) {
            PasswordLoginCoroutine(
                this@PasswordLoginRequest,
                response,
                resultState
            ).run()
        }
    }
}
