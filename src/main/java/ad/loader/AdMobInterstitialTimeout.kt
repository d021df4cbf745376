/*
 * Timeout side of an AdMob interstitial load, passed as a coroutine block. When it is launched,
 * invoke calls run, which hands the position, config and callback to
 * AdMobLoadScheduler.awaitTimeout, so the callback gets null after timeOut seconds.
 */
package ad.loader

import com.ixdevo.vpn.ad.adenum.AdPosition
import ad.config.AdIdConfig
import app.ad.nativead.BaseAd
import kotlinx.coroutines.CoroutineScope

class AdMobInterstitialTimeout(
    private val scheduler: AdMobLoadScheduler,
    private val adPosition: AdPosition,
    private val cacheConfig: AdIdConfig,
    private val callback: (BaseAd?) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    suspend fun run() {
        // Suspends for the config's timeout, then calls back with null; cancelling the job first
        // skips the callback.
        scheduler.awaitTimeout(adPosition, cacheConfig, callback)
    }
}
