/*
 * Forwards OkHttp results to a NetCallback, as the non-preparsed callbacks do. The difference is
 * that the NetResponse is built before the listener is checked, so a response is wrapped even when
 * no listener is set. After that, onSuccess or onFailure is chosen from the wrapper's
 * isSuccessful, and IOExceptions reach onFailure.
 */
package app.net.callback2

import app.net.NetResponse
import app.net.callback.NetCallback
import app.net.result.ResultFailure
import app.net.result.ResultSuccess
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * 自定义的Callback<NetResponse>
 *
 */
class ResultCallbackPreparsed constructor(private val listener: NetCallback?) : Callback {

    override fun onResponse(call: Call, response: Response) {
        // This runs before the null check on listener.
        val netResponse = if (!response.isSuccessful) NetResponse("Unexpected code '$response'", response) else NetResponse(response)
        listener?.let { callback ->
	    when {
                netResponse.isSuccessful -> {
		    callback.onSuccess(netResponse)
                    ResultSuccess(Unit)
                }
                else -> ResultFailure  // 请求失败
            }.let {
                // Only ResultFailure triggers a call here, because success was already delivered
                // in the branch above.
                when (it) {
                    is ResultFailure -> {
                        callback.onFailure(netResponse)
                    }
                    is ResultSuccess<*> -> {
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        listener?.onFailure(NetResponse(e))
    }

}
