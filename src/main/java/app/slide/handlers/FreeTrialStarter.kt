/*
 * Clears the "tiket" profile value and sets AdSdk's "vl" to "free". It then runs
 * SessionResetHandler in the background, which ends by finishing the SlideActivity through
 * SlideFinishHandler.
 */
package app.slide.handlers

import app.account.ui.AdSdk
import app.config.ProfileConfig
import com.ixdevo.vpn.slide.SlideActivity
import org.jetbrains.anko.doAsync

internal class FreeTrialStarter(val activity: SlideActivity) : () -> Unit {

    fun resetAndStartTrial() {
        ProfileConfig.getInstance().putString("tiket", null)
        AdSdk.getInstance().putString("vl", "free")
        activity.doAsync(task = SessionResetHandler(this))
    }

    /**
     * LogoutHandler calls resetAndStartTrial directly, and invoke does the same work when the
     * object is used as a function.
     */
    override fun invoke() {
        resetAndStartTrial()
    }
}
