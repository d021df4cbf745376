/*
 * Ties an AdMob load to its timeout. A timeout coroutine waits in awaitTimeout and then reports
 * null. On a load failure, ConditionalForwarder calls cancelJobIfActive. A true result means the
 * timeout has not reported yet, so only one of the two reaches the callback.
 */
package ad.loader

import com.ixdevo.vpn.ad.adenum.AdPosition
import ad.config.AdIdConfig
import app.ad.nativead.BaseAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class AdMobLoadScheduler {
    /**
     * A plain Job, so a failing child cancels the scope and every other load in it.
     */
    @JvmField val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * True only when this call cancelled a running job; a finished or cancelled one is left alone.
     */
    fun cancelJobIfActive(job: Job): Boolean {
        if (!job.isActive) {
            return false
        }
        // Cancelling before returning true lets the caller report instead of the timeout. The
        // delay then ends with a CancellationException, so the null callback is never reached.
        job.cancel()
        return true
    }

    // Waits the configured timeout (in seconds), then reports that no ad arrived.
    suspend fun awaitTimeout(
        adPosition: AdPosition,
        cacheConfig: AdIdConfig,
        callback: (BaseAd?) -> Unit
    ) {
        // timeOut is in seconds: 5 waits 5000 ms. Zero or negative returns at once.
        delay(cacheConfig.timeOut * 1000L)
        // Runs only when the delay finished without being cancelled.
        callback(null as BaseAd?)
    }
}
