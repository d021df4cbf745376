/*
 * Last UI-thread step of the trial reset. It reaches the SlideActivity through parent.parent, the
 * FreeTrialStarter's field, removes its loading view and then finishes it.
 */
package app.slide.handlers

import com.ixdevo.vpn.slide.SlideActivity

internal class SlideFinishHandler(val parent: SessionResetHandler) : (SlideActivity) -> Unit {

    override fun invoke(activity: SlideActivity) {
        parent.parent.activity.networkStatusView?.removeLoadingView()
        parent.parent.activity.finish()
    }
}
