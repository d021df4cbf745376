/*
 * Handles logout by first clearing AdSdk's has_login flag. For a user with the "free" plan it goes
 * through UserTypeTracker.confirmThen with a NoArgAction wrapping this handler. Otherwise it
 * restarts the free trial at once through FreeTrialStarter.
 */
package app.slide.handlers

import app.account.ui.AdSdk
import app.account.ui.UserTypeTracker
import com.ixdevo.vpn.slide.SlideActivity
import unnamed.NoArgAction

internal class LogoutHandler(
    val activity: SlideActivity,
    val trialStarter: FreeTrialStarter
) : (Boolean) -> Unit {

    override fun invoke(silent: Boolean) {
        AdSdk.getInstance().putBoolean("has_login", false)
        if (UserTypeTracker.hasPlan("free")) {
            UserTypeTracker.confirmThen(activity, NoArgAction(27, this))
        } else {
            trialStarter.resetAndStartTrial()
        }
    }
}
