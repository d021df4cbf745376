package app.account.sync

import app.net.NetResponse
import kotlin.jvm.internal.Ref

/**
 * Fetch error handler
 * Calls the callback with failure status
 */
class ResultCallbackTask(
    private val owner: FetchConnectOptions,
    private val result: NetResponse,
    private val message: Ref.ObjectRef<String?>
) {

    fun run() {
        // Reports no data and failure. The message is read when this runs, so later changes to it
        // are included.
        owner.callback.invoke(null, false, result.statusCode, message.element)
    }
}
