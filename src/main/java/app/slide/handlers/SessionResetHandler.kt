/*
 * Background step started by FreeTrialStarter. It fetches a free token through ApiParams off the
 * main thread, then hands over to SlideFinishHandler on the UI thread.
 */
package app.slide.handlers

import app.account.sync.ApiParams
import com.ixdevo.vpn.slide.SlideActivity
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class SessionResetHandler(val parent: FreeTrialStarter) : (AnkoAsyncContext<SlideActivity>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<SlideActivity>) {
        ApiParams.instance.fetchFreeToken()
        // Anko holds the activity through a weak reference, so this UI step is skipped if the
        // activity has already been collected.
        asyncContext.uiThread(SlideFinishHandler(this))
    }
}
