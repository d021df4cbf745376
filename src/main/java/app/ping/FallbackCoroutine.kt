package app.ping

import app.account.sync.PingConfig
import kotlinx.coroutines.CoroutineScope

class FallbackCoroutine(private val state: ProbeSession) {
    var scope: CoroutineScope? = null

    /**
     * Reports no choice with code -1 to the session's channel and sets "tapers" to 0.
     */
    fun run() {
        PingConfig.getThresholds()["tapers"] = 0
        state.channel.resultCallback(state.channel, null, -1)
    }
}
