package unnamed

import app.net.NetResponse
import app.account.ui.AdSdk
import app.account.sync.ApiParams
import app.account.sync.ChangePasswordCallback
import app.account.sync.ForgotPasswordRequest
import app.account.sync.RegisterRequest
import com.ixdevo.vpn.connect.api.entity.ResultData

/**
 * param1 is the request or callback, and param2 is the parsed ResultData or null. param3 is the
 * NetResponse, read only when param2 is null.
 */
class ResultCallback(val action: Int, val param1: Any?, val param2: Any?, val param3: Any?) :
	(ApiParams) -> Unit {
	override fun invoke(manager:ApiParams) {
		when(action) {
			0 -> {
				val resultData = param2 as ResultData<*>?
				if (resultData != null) {
					// Called for every code, including 0, before the callback runs.
					ApiParams.handleErrorCode(manager, resultData.code)
					// A code of 0 is success. Any other code is passed to the callback.
					val result = resultData.code == 0
					if (result) {
						// The new password is stored, encoded, only on success and before the
						// callback.
						AdSdk.getInstance().putString("up", manager.encodeReverse(((param1)as ChangePasswordCallback).newPassword))
					}
					((param1)as ChangePasswordCallback).callback(result, resultData.code)
				} else {
					((param1)as ChangePasswordCallback).callback(false, (param3 as NetResponse).statusCode)
				}
			}
			1 -> {
				val resultData = param2 as ResultData<*>?
				if (resultData != null) {
					val result = resultData.code == 0
					((param1)as ForgotPasswordRequest).callback(result, resultData.code)
				} else {
					((param1)as ForgotPasswordRequest).callback(false, (param3 as NetResponse).statusCode)
				}
			}
			2 -> {
				val resultData = param2 as ResultData<*>?
				if (resultData != null) {
					val result = resultData.code == 0
					((param1)as RegisterRequest).callback(result, resultData.code, resultData.msg)
				} else {
					// With no parsed result, the HTTP status code and the exception message
					// (possibly null) are reported.
					val response = param3 as NetResponse
					((param1)as RegisterRequest).callback(false, response.statusCode, response.exception?.message)
				}
			}
			else -> {
				throw NullPointerException()
			}
		}
	}

}
