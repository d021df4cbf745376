/*
 * Timeout side of a Facebook native load, used as a coroutine block. invoke calls run, which lets
 * FacebookLoadScheduler.awaitTimeout wait the config's timeOut seconds and then give the callback
 * null.
 */
package ad.loader

import com.ixdevo.vpn.ad.adenum.AdPosition
import ad.config.AdIdConfig
import app.ad.nativead.BaseAd
import kotlinx.coroutines.CoroutineScope

class FacebookNativeTimeout(
    private val scheduler: FacebookLoadScheduler,
    private val adPosition: AdPosition,
    private val cacheConfig: AdIdConfig,
    private val callback: (BaseAd?) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    suspend fun run() {
        // Delivers null after the timeout unless the job is cancelled first, which suppresses the
        // callback.
        scheduler.awaitTimeout(adPosition, cacheConfig, callback)
    }
}
