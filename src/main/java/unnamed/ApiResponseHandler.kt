/*
 * Turns a network result into a callback on its owning request, with the branch chosen by kind. 0
 * reports bind-account success and a code, 1 passes a captured string to a marquee request, and 2
 * passes a parsed announcement or null. owner and source are cast to the types each kind expects,
 * and param is never read.
 */
package unnamed

import app.account.sync.ApiParams
import app.account.sync.AnnouncementRequest
import app.account.sync.BindAccountTask
import app.account.sync.MarqueeRequest
import app.net.NetResponse
import app.util.ResultType
import com.google.gson.Gson
import com.ixdevo.vpn.connect.api.entity.AnnouncementInfo
import com.ixdevo.vpn.connect.api.entity.BaseResult
import com.ixdevo.vpn.connect.api.entity.ResultData
import kotlin.jvm.internal.Ref

class ApiResponseHandler(
    private val kind: Int,
    private val owner: Any,
    private val source: Any
) : (ApiParams) -> Unit {
    override fun invoke(param: ApiParams) {
        when (kind) {
            0 -> {
                val resp = source as NetResponse
                var success = false
                // -2 is the code reported when the body is empty or cannot be parsed, or when the
                // parsed result has no code.
                var code = -2
                if (resp.isSuccessful) {
                    val body = resp.body
                    // A parse exception yields null instead of propagating, so a malformed body
                    // ends up as code -2 and is not thrown.
                    val base = if (body.isNullOrEmpty()) null else try {
                        Gson().fromJson<ResultData<BaseResult>>(body, ResultType(BaseResult::class.java))
                    } catch (e: Exception) {
                        null
                    }
                    ApiParams.handleErrorCode(ApiParams.instance, base?.code)
                    success = base != null && base.code == 0
                    // Example: a parsed code of 5 gives success false and code 5, while a null
                    // result gives code -2.
                    code = if (success) 0 else (base?.code ?: -2)
                } else {
                    success = false
                    // On an HTTP failure, the transport status code is reported directly and
                    // handleErrorCode is never called.
                    code = resp.statusCode
                }
                (owner as BindAccountTask).callback?.invoke(success, code)
                return
            }
            1 -> {
                (owner as MarqueeRequest).callback?.invoke(
                    (source as Ref.ObjectRef<String?>).element
                )
                return
            }
            2 -> {
                val callback = (owner as AnnouncementRequest).callback
                val resp = source as NetResponse
                if (resp.isSuccessful) {
                    val body = resp.body
                    val data = if (body.isNullOrEmpty()) null else try {
                        Gson().fromJson<ResultData<AnnouncementInfo>>(body, ResultType(AnnouncementInfo::class.java))
                    } catch (e: Exception) {
                        null
                    }
                    // Both a failed parse and an envelope whose result is null give the callback
                    // null, the same as an HTTP failure.
                    callback?.invoke(data?.result)
                } else {
                    callback?.invoke(null)
                }
                return
            }
            else -> throw NullPointerException()
        }
    }
}
