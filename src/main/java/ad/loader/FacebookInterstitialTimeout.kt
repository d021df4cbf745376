/*
 * Timeout side of a Facebook interstitial load, passed as a launch block. invoke calls run, which
 * hands the position, config and callback to FacebookLoadScheduler.awaitTimeout, so the callback
 * gets null after timeOut seconds.
 */
package ad.loader

import com.ixdevo.vpn.ad.adenum.AdPosition
import ad.config.AdIdConfig
import app.ad.nativead.BaseAd
import kotlinx.coroutines.CoroutineScope

class FacebookInterstitialTimeout(
    private val scheduler: FacebookLoadScheduler,
    private val adPosition: AdPosition,
    private val cacheConfig: AdIdConfig,
    private val callback: (BaseAd?) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    suspend fun run() {
        // Suspends for the config's timeout, then reports null; cancellation during the wait skips
        // the callback.
        scheduler.awaitTimeout(adPosition, cacheConfig, callback)
    }
}
