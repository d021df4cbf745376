/*
 * Waits for a cached LOADING_AD ad on the splash screen and hands it to WelcomeActivity. It
 * cancels the given scope once the activity is destroyed or an ad is delivered.
 */
package app.home.ui

import ad.loader.AdManager
import com.ixdevo.vpn.ad.adenum.AdPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

// Polls the ad cache once a second, up to the given number of times.
suspend fun loadAdLoop(scope: CoroutineScope, adLoader: WelcomeAdListener, times: Int) {
    var attempt = 0
    while (attempt < times) {
        delay(1000)
        if (adLoader.activity.isDestroyed) {
            scope.cancel()
        } else {
            val cached = AdManager.Companion.popAd(AdPosition.LOADING_AD, adLoader.self)
            if (cached != null) {
                val activity = adLoader.activity
                // A paused activity gets onSplashTimeout instead of the ad, and the function
                // returns without cancelling the scope.
                if (activity.isPaused) {
                    activity.onSplashTimeout()
                    return
                }
                activity.onAdReady(cached)
                scope.cancel()
            }
        }
        ++attempt
    }
}
