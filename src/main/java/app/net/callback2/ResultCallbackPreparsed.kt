package app.net.callback2

import app.net.NetResponse
import app.net.callback.NetCallback
import app.net.result.ResultFailure
import app.net.result.ResultSuccess
import x0.f
import x0.g
import x0.y0_2
import java.io.IOException

/**
 * 自定义的Callback<NetResponse>
 *
 */
class ResultCallbackPreparsed constructor(private val listener: NetCallback?) : g {

    override fun a(call: f, response: y0_2) {
        // The NetResponse is built before the listener check, so it is created even when nobody
        // will receive it.
        val netResponse = if (!response.d()) NetResponse("Unexpected code '$response'", response) else NetResponse(response)
        listener?.let { listenerr ->
	    when {
                netResponse.isSuccessful -> {
		    listenerr.onSuccess(netResponse)
                    ResultSuccess(Unit)
                }
                else -> ResultFailure  // 请求失败
            }.let {
                // Exactly one of onSuccess or onFailure runs per response.
                when (it) {
                    is ResultFailure -> {
                        listenerr.onFailure(netResponse)
                    }
                    is ResultSuccess -> {
                    }
                }
            }
        }
    }

    override fun b(call: f, e: IOException) {
        listener?.onFailure(NetResponse(e))
    }

}
