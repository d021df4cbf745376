/*
 * Loads the connect ad, then checks once per second, up to a configured number of times, whether
 * it has become available or has stopped loading. Either result moves the shared
 * ConnectAdManager.stateMachine, shows the ad with true and cancels connectJob.
 */
package app.ads

import ad.loader.AdManager
import app.config2.MainConfig
import app.state.MainScreenHandler
import app.state.RetryStateHandler
import com.ixdevo.vpn.ad.adenum.AdPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AdPollLoop(private val service: ConnectAdManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    suspend fun run() {
        service.loadConnectAd(true)
        // The poll count comes from config key conn_ato with a default of 10, so without an
        // override the loop waits about ten seconds at most.
        val pollDuration = MainConfig.getInstance()
            .getInt("conn_ato", 10)
        repeat(pollDuration) {
            delay(1000L)
            when {
                // The move to RetryStateHandler is skipped when that state is already current, so
                // a later tick that finds the same ad does not call showAdOnToggle again.
                AdManager.Companion.isAdAvailable(AdPosition.CONNECT_AD) -> {
                    // Only switch to the retry state if it is not already active
                    if (ConnectAdManager.stateMachine.state !is RetryStateHandler &&
                        ConnectAdManager.stateMachine.state.transition(ConnectAdManager.stateMachine, RetryStateHandler(null, null, 3))
                    ) {
                        service.showAdOnToggle(true)
                    }
                    service.connectJob?.cancel()
                }
                // If the ad is neither available nor still loading, the load ended without an ad,
                // so the main screen is tried instead.
                !AdPosition.CONNECT_AD.isLoading -> {
                    if (ConnectAdManager.stateMachine.state.transition(ConnectAdManager.stateMachine, MainScreenHandler())) {
                        service.showAdOnToggle(true)
                    }
                    service.connectJob?.cancel()
                }
            }
        }
        // This fallback runs after the last poll, and the ad is shown only if the transition to
        // MainScreenHandler is accepted.
        if (ConnectAdManager.stateMachine.state.transition(ConnectAdManager.stateMachine, MainScreenHandler())) {
            service.showAdOnToggle(true)
        }
    }
}
