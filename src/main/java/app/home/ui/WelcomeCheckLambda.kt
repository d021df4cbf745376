/*
 * Calls WelcomeActivity.goToMain when invoked, with no checks of its own.
 */
package app.home.ui

import com.ixdevo.vpn.home.ui.WelcomeActivity

class WelcomeCheckLambda(val activity: WelcomeActivity) : () -> Unit {
    override fun invoke() {
        activity.goToMain()
    }
}
