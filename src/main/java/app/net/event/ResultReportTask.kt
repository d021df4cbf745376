/*
 * ResultBus.listeners is read when the block runs, not when it is created, so listeners added in
 * between still get the result. Returning Unit ends the coroutine without suspending.
 */
package app.net.event

import app.net.callback2.NetRequest
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine block ResultBus.post launches: hands [result] to every listener in list order,
 * whatever each one returns.
 */
class ResultReportTask(private val result: NetRequest, completion: Continuation<*>?) :
    (CoroutineScope, Continuation<Unit>) -> Any? {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        ResultBus.listeners.forEach { it.handleResult(result) }
        return Unit
    }
}
