/*
 * Sets keyType to 4 before calling onSplashTimeout, so that call runs with keyType already 4.
 */
package app.home.ui

import com.ixdevo.vpn.home.ui.WelcomeActivity

class WelcomeFinishLambda(val activity: WelcomeActivity) : () -> Unit {
    override fun invoke() {
        val paused = activity.isPaused
        activity.keyType = 4
        activity.onSplashTimeout()
    }
}
