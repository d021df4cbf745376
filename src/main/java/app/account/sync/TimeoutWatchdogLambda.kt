/*
 * Waits the number of seconds configured under "cato" in MainConfig, which defaults to 20. It then
 * sets the shared timedOut flag and reports failure to FetchConnectOptions.callback with code -1
 * and the message "timeout".
 */
package app.account.sync

import app.config2.MainConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

class TimeoutWatchdogLambda(
    val outer: FetchConnectOptions,
    val timedOut: Ref.BooleanRef
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Reports a timeout once the configured number of seconds has passed.
        val mainConfig = MainConfig.getInstance()
        // Multiplying by a Long keeps the value from overflowing Int; the default of 20 becomes a
        // 20000 ms delay.
        delay(mainConfig.getInt("cato", 20) * 1000L)
        // The flag is set before the callback runs, so it is already true while the timeout is
        // being reported.
        this.timedOut.element = true
        this.outer.callback(null, false, -1, "timeout")
    }
}
