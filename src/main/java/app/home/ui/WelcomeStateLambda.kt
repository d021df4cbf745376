/*
 * Stores each received Int directly as WelcomeActivity.keyType, overwriting the previous value.
 */
package app.home.ui

import com.ixdevo.vpn.home.ui.WelcomeActivity

class WelcomeStateLambda(val activity: WelcomeActivity) : (Int) -> Unit {
    override fun invoke(state: Int) {
        activity.keyType = state
    }
}
