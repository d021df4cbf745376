/*
 * Completes an account request after its network call returns. The action code picks
 * change-password, forgot-password or register handling. invoke turns either the parsed ResultData
 * or the raw NetResponse into one call on the request's callback. A parsed code of 0 counts as
 * success; with no parsed result, the callback gets false and the response's statusCode.
 */
package unnamed

import app.net.NetResponse
import app.account.ui.AdSdk
import app.account.sync.ApiParams
import app.account.sync.ChangePasswordCallback
import app.account.sync.ForgotPasswordRequest
import app.account.sync.RegisterRequest
import com.ixdevo.vpn.connect.api.entity.ResultData

/**
 * request is the request or callback, and parsedResult is the parsed ResultData or null.
 * rawResponse is the NetResponse, read only when parsedResult is null.
 */
class ResultCallback(val action: Int, val request: Any?, val parsedResult: Any?, val rawResponse: Any?) :
	(ApiParams) -> Unit {
	override fun invoke(manager:ApiParams) {
		when(action) {
			0 -> {
				val resultData = parsedResult as ResultData<*>?
				if (resultData != null) {
					ApiParams.handleErrorCode(manager, resultData.code)
					// Only code 0 stores the new password, run through manager.encodeReverse,
					// under key "up" before the callback runs. For example, code 0 reports true,
					// and code 5 reports false with 5.
					val result = resultData.code == 0
					if (result) {
						AdSdk.getInstance().putString("up", manager.encodeReverse((request as ChangePasswordCallback).newPassword))
					}
					(request as ChangePasswordCallback).callback(result, resultData.code)
				} else {
					(request as ChangePasswordCallback).callback(false, (rawResponse as NetResponse).statusCode)
				}
			}
			1 -> {
				val resultData = parsedResult as ResultData<*>?
				if (resultData != null) {
					val result = resultData.code == 0
					(request as ForgotPasswordRequest).callback(result, resultData.code)
				} else {
					(request as ForgotPasswordRequest).callback(false, (rawResponse as NetResponse).statusCode)
				}
			}
			2 -> {
				val resultData = parsedResult as ResultData<*>?
				if (resultData != null) {
					val result = resultData.code == 0
					(request as RegisterRequest).callback(result, resultData.code, resultData.msg)
				} else {
					// Register alone also passes a message: msg when parsed, else the response
					// exception's message, null when there is no exception.
					val response = rawResponse as NetResponse
					(request as RegisterRequest).callback(false, response.statusCode, response.exception?.message)
				}
			}
			else -> {
				throw NullPointerException()
			}
		}
	}

}
