/*
 * Connects an OkHttp Callback to a ResponseHandler. Every HTTP response is wrapped in a
 * NetResponse, whether or not it succeeded, and the NetResponse's own isSuccessful value picks
 * onSuccess or onFailure. Transport errors arrive as an IOException and are wrapped the same way.
 * A null handler makes both paths do nothing.
 */
package app.net.callback2

import app.net.NetResponse
import app.net.callback.ResponseHandler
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
class ResponseCallback constructor(private val listener: ResponseHandler?) : Callback {

    override fun onResponse(call: Call, response: Response) {
        if (listener != null) {
            // A response that is not successful still reaches the listener, wrapped with an
            // "Unexpected code" message; NetResponse.isSuccessful then decides which callback runs.
            val netResponse = if (!response.isSuccessful) NetResponse("Unexpected code '$response'", response) else NetResponse(response)
            // The success branch calls onSuccess itself and yields ResultSuccess. The failure
            // branch only yields ResultFailure, so the let below calls onFailure, and exactly one
            // handler method runs for each response.
            when {
                netResponse.isSuccessful -> {
		    listener.onSuccess(netResponse)
                    ResultSuccess(Unit)
                }
                else -> ResultFailure // 请求失败
            }.let {
                when (it) {
                    is ResultFailure -> {
                        listener.onFailure(netResponse)
                    }
                    is ResultSuccess<*> -> {
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // OkHttp calls this on connection errors and on cancellation. The listener gets a
        // NetResponse here too, so it handles one type on both paths.
        listener?.onFailure(NetResponse(e))
    }

}
