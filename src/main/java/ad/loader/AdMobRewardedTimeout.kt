/*
 * Timeout side of an AdMob rewarded load, used as a coroutine block. invoke runs run, which lets
 * AdMobLoadScheduler.awaitTimeout wait timeOut seconds and then pass null to the stored callback.
 */
package ad.loader

import com.ixdevo.vpn.ad.adenum.AdPosition
import ad.config.AdIdConfig
import app.ad.nativead.BaseAd
import kotlinx.coroutines.CoroutineScope

class AdMobRewardedTimeout(
    private val scheduler: AdMobLoadScheduler,
    private val adPosition: AdPosition,
    private val cacheConfig: AdIdConfig,
    private val callback: (BaseAd?) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    suspend fun run() {
        // Cancellation during the scheduler's delay stops this before the null callback is ever
        // delivered.
        scheduler.awaitTimeout(adPosition, cacheConfig, callback)
    }
}
