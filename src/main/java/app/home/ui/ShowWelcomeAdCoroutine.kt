package app.home.ui

import app.ad.nativead.BaseAd
import com.ixdevo.vpn.home.ui.WelcomeActivity
import kotlinx.coroutines.delay

// Waits out the rest of the first second before showing the ad.
suspend fun showWelcomeAd(activity: WelcomeActivity, elapsed: Long, ad: BaseAd) {
    // If elapsed is 1000 or more, the delay is non-positive and returns at once.
    delay(1000 - elapsed)
    activity.showAd(ad)
}
