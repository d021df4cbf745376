package app.net.callback2

import app.net.NetResponse
import app.net.callback.ResponseHandler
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
class ResponseCallback constructor(private val listener: ResponseHandler?) : g {

    override fun a(call: f, response: y0_2) {
        if (listener != null) {
            // A response that fails d() still reaches the listener, wrapped with an "Unexpected
            // code" message; NetResponse.isSuccessful then decides which callback runs.
            val netResponse = if (!response.d()) NetResponse("Unexpected code '$response'", response) else NetResponse(response)
            when {
                netResponse.isSuccessful -> {
		    listener.onSuccess(netResponse)
                    ResultSuccess(Unit)
                }
                else -> ResultFailure // 请求失败
            }.let {
                // Exactly one of onSuccess or onFailure runs per response; with a null listener
                // the response is dropped.
                when (it) {
                    is ResultFailure -> {
                        listener.onFailure(netResponse)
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
