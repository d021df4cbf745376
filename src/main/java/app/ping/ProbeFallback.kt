/*
 * ProbeSession creates one when no probe succeeded. The threshold is written before the callback
 * runs, so code reached from the callback already sees tapers at 0.
 */
package app.ping

import app.account.sync.PingConfig
import kotlinx.coroutines.CoroutineScope

class ProbeFallback(private val session: ProbeSession) {
    var scope: CoroutineScope? = null

    /**
     * Reports no choice with code -1 to the session's task and sets "tapers" to 0.
     */
    fun run() {
        PingConfig.getThresholds()["tapers"] = 0
        session.task.resultCallback(session.task, null, -1)
    }
}
