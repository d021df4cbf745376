/*
 * Hands each result entity to the optional callback. The suffix argument does not affect what is
 * passed on, and a null callback drops the result.
 */
package app.net.ping

import app.ping.PingEntity
import java.util.concurrent.atomic.AtomicInteger

class ResultNotifier(
    private val callback: ((PingEntity) -> Unit)?,
    private val counter: AtomicInteger,
    private val total: Int,
    private val done: AtomicInteger
) : (PingEntity, String) -> Unit {
    override fun invoke(entity: PingEntity, suffix: String) {
        callback?.invoke(entity)

        BatchRunner.instance.apply {
            if (BatchRunner.testMode) {

            }
        }

    }
}
