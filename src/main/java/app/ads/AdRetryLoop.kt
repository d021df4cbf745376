/*
 * Waits for the connect ad on the retry path. It loads with false, polls once per second for a
 * fixed five ticks and passes false to showAdOnToggle, cancelling connectJob once the ad arrives
 * or loading stops.
 */
package app.ads

import ad.loader.AdManager
import app.state.MainScreenHandler
import com.ixdevo.vpn.ad.adenum.AdPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AdRetryLoop(private val service: ConnectAdManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    suspend fun run() {
        service.loadConnectAd(false)
        repeat(5) {
            delay(1000L)
            when {
                // Unlike the poll loop, no state check guards this branch, so showAdOnToggle runs
                // on every tick that finds the ad available.
                AdManager.Companion.isAdAvailable(AdPosition.CONNECT_AD) -> {
                    service.showAdOnToggle(false)
                    service.connectJob?.cancel()
                }
                !AdPosition.CONNECT_AD.isLoading -> {
                    if (ConnectAdManager.stateMachine.state.transition(ConnectAdManager.stateMachine, MainScreenHandler())) {
                        service.showAdOnToggle(false)
                    }
                    service.connectJob?.cancel()
                }
            }
        }
        // This runs after all five ticks, and the ad is shown only if the transition to the main
        // screen is accepted.
        if (ConnectAdManager.stateMachine.state.transition(ConnectAdManager.stateMachine, MainScreenHandler())) {
            service.showAdOnToggle(false)
        }
    }
}
