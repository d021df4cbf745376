/*
 * Zero-argument callback that starts the screen's speed test with force on, whatever forceSpeed
 * holds.
 */
package app.server.choose

import com.ixdevo.vpn.location.ui.ChooseNewActivity

class ForcedSpeedTestAction(private val activity: ChooseNewActivity) : Function0<Unit> {
    override fun invoke() {
        // A refresh means re-running the speed test with force set to true.
        activity.startSpeedTest(true)
    }
}
