/*
 * Races the request against a watchdog that is launched first on Main and shares the timedOut
 * flag. The request posts and parses on a background coroutine, then finishes on Main. If timedOut
 * is already set it drops its reply; otherwise it cancels the watchdog and reports. Both final
 * steps run on the main thread, so exactly one side reports.
 */
package app.account.sync

import app.server.config.ServerConfig
import app.util.ResultType
import com.gallarel.framework.BaseApplication
import com.google.gson.Gson
import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import com.ixdevo.vpn.connect.api.entity.ResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Connect options (JSON POST of [body] to the endpoint [urlRes]). The callback runs once on the
 * main thread: with the option list, with the HTTP failure (ResultCallbackTask), or with
 * "timeout" when no reply came within "cato" seconds (TimeoutWatchdogLambda).
 */
class FetchConnectOptions(
    private val urlRes: Int,
    private val body: String,
    val callback: (List<ConnectInfo.OptionInfo>?, Boolean, Int, String?) -> Unit
) {

    fun start() {
        // Handed to TimeoutWatchdogLambda; a true value makes the request side drop its late
        // reply.
        val timedOut = Ref.BooleanRef()
        val watchdog = GlobalScope.launch(Dispatchers.Main, block = TimeoutWatchdogLambda(this, timedOut))
        GlobalScope.launch {
            val headers = ApiParams.buildHeaders(ApiParams.instance)
            val url = ServerConfig.buildApiUrl(BaseApplication.getAppContext().getString(urlRes))
            val resp = ConnectionSettings.defaultSettings.postJson(url, headers, ApiParams.instance.xorEncode(body, headers["un"] ?: ""))
            val message = Ref.ObjectRef<String?>()
            val list = Ref.ObjectRef<List<ConnectInfo.OptionInfo>?>()
            var data: ResultData<ConnectInfo>? = null
            // Only a successful HTTP response with a body is parsed.
            if (resp.isSuccessful && !resp.body.isNullOrEmpty()) {
                try {
                    data = Gson().fromJson(resp.body, ResultType(ConnectInfo::class.java))
                } catch (e: Exception) {
                }
            }
            // Runs for every reply before the thread switch; the code is null when nothing was
            // parsed.
            ApiParams.handleErrorCode(ApiParams.instance, data?.code)
            withContext(Dispatchers.Main) {
                // The check and the cancel run together on the main thread, so the watchdog cannot
                // fire between them.
                if (timedOut.element) return@withContext
                watchdog.cancel()
                // An HTTP failure goes through ResultCallbackTask with the transport error
                // message.
                if (!resp.isSuccessful) {
                    message.element = resp.errorMessage
                    ResultCallbackTask(this@FetchConnectOptions, resp, message).run()
                } else {
                    list.element = data?.result?.optionList
                    message.element = data?.msg
                    // Success requires code 0, and a missing code reports -2. For example, a 200
                    // reply with an unparsable body gives (null, false, -2, null).
                    SendResultLambda(this@FetchConnectOptions, list, data?.code == 0, data?.code ?: -2, message).invoke(this)
                }
            }
        }
    }
}
