/*
 * Timeout side of an AdMob native load, passed as a launch block. invoke calls run, and run defers
 * to AdMobLoadScheduler.awaitTimeout with this object's position, config and callback, so the
 * callback gets null after timeOut seconds.
 */
package ad.loader

import com.ixdevo.vpn.ad.adenum.AdPosition
import ad.config.AdIdConfig
import app.ad.nativead.BaseAd
import kotlinx.coroutines.CoroutineScope

class AdMobNativeTimeout(
    private val scheduler: AdMobLoadScheduler,
    private val adPosition: AdPosition,
    private val cacheConfig: AdIdConfig,
    private val callback: (BaseAd?) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    suspend fun run() {
        // Waits out the timeout, then reports null; if the job is cancelled during the wait, no
        // callback happens.
        scheduler.awaitTimeout(adPosition, cacheConfig, callback)
    }
}
