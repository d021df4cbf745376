/*
 * Ties a Facebook load to its timeout. The timeout coroutine waits in awaitTimeout and then
 * reports null. ConditionalForwarder cases 3 and 4 call cancelJobIfActive on a load failure. A
 * true result means the timeout has not reported yet, so only one of the two reaches the callback.
 */
package ad.loader

import com.ixdevo.vpn.ad.adenum.AdPosition
import ad.config.AdIdConfig
import app.ad.nativead.BaseAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class FacebookLoadScheduler {
    /**
     * A plain Job, not a supervisor, so one failing child cancels every sibling load.
     */
    @JvmField val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Returns false without acting when the job has already completed or been cancelled.
     */
    fun cancelJobIfActive(job: Job): Boolean {
        if (!job.isActive) {
            return false
        }
        // After this cancel the pending delay throws CancellationException, so awaitTimeout never
        // reaches its null callback and the caller reports instead.
        job.cancel()
        return true
    }

    // Waits the configured timeout (in seconds), then reports that no ad arrived.
    suspend fun awaitTimeout(
        adPosition: AdPosition,
        cacheConfig: AdIdConfig,
        callback: (BaseAd?) -> Unit
    ) {
        // Seconds converted to ms in Long: 3 waits 3000 ms. Zero or negative does not wait.
        delay(cacheConfig.timeOut * 1000L)
        // Reached only when the full delay elapsed without cancellation.
        callback(null as BaseAd?)
    }
}
