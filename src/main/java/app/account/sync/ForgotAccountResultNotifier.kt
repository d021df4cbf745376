/*
 * Reports a forgot-account reply to the request's callback. A parsed reply gives (code == 0,
 * code); otherwise it gives (false, HTTP status), so an unparsed 500 gives (false, 500).
 */
package app.account.sync

import app.net.NetResponse
import com.ixdevo.vpn.connect.api.entity.ResultData

class ForgotAccountResultNotifier(
    private val request: ForgotAccountCoroutine,
    private val parsed: ResultData<*>?,
    private val response: NetResponse
) {
    fun run() {

        val onResult = request.callback

        if (parsed != null) {
            val isSuccess = parsed.code == 0
            onResult(isSuccess, parsed.code)
        } else {
            onResult(false, response.statusCode)
        }
    }
}
