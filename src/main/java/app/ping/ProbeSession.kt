/*
 * Races TCP connects to every candidate's host and server port. The first success completes a
 * shared deferred. A watcher completes it with null once every probe has ended. Only the first
 * completion counts, because complete does nothing on a deferred that is already completed.
 */
package app.ping

import app.profile.Profile
import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * Step 2 of the connect-time test: every candidate's server is reached over TCP at once, and the
 * first one to accept is reported to the task with code 0. When none accepts within the timeout,
 * ProbeFallback reports no choice.
 */
class ProbeSession(
    val task: PingTask,
    private val candidates: List<Pair<ConnectInfo.OptionInfo, Profile>>
) {
    suspend fun run() = coroutineScope {
        val first = CompletableDeferred<Pair<ConnectInfo.OptionInfo, Profile>?>()
        val probes = candidates.map { pair ->
            launch(Dispatchers.IO) {
                try {
                    // use closes each socket right after it connects. Only whether the connect
                    // succeeds within PROBE_TIMEOUT_MS, 5 s per probe, matters.
                    Socket().use { it.connect(InetSocketAddress(pair.second.host, pair.second.serverPort), PROBE_TIMEOUT_MS) }
                    first.complete(pair)
                } catch (e: IOException) {
                }
            }
        }
        // With no candidates, joinAll returns at once, the deferred gets null, and the fallback
        // runs.
        launch {
            probes.joinAll()
            first.complete(null)
        }
        val chosen = first.await()
        // coroutineScope still waits for the remaining probes and the watcher, so run returns only
        // after every probe has ended, even when a result was reported earlier.
        if (chosen != null) {
            task.resultCallback(task, chosen, 0)
        } else {
            ProbeFallback(this@ProbeSession).run()
        }
    }

    companion object {
        const val PROBE_TIMEOUT_MS = 5000
    }
}
