/*
 * Shows the connect-time ad. As a suspend block it just calls run(). run() sends a native ad to
 * the owner's ad activity along with the connecting flag. Any other showable ad is shown directly,
 * after the show-time flag and timestamp are set.
 */
package app.ads

import app.analytics.AnalyticsTimestamps
import app.ad.nativead.BaseAd
import app.ad.nativead.BaseNativeAd
import app.ad.nativead.ShowableAd
import com.ixdevo.vpn.base.SuperVpn
import kotlinx.coroutines.CoroutineScope

class ShowConnectAdTask(
    private val owner: ConnectAdManager,
    private val ad: BaseAd,
    private val connecting: Boolean
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused, and run() is not a suspend function, so this block never suspends.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    fun run() {
        // Checked first: an ad matching both types goes to openAdActivity.
        if (ad is BaseNativeAd) {
            owner.openAdActivity(ad, connecting)
        } else if (ad is ShowableAd) {
            // Flag and timestamp are set before show(); any other result type does nothing.
            owner.showtimeTiming = true
            ConnectAdManager.log("show interstitial ${SuperVpn.getInstance().isForeground()}")
            AnalyticsTimestamps.elapsed = System.currentTimeMillis()
            ad.show()
        }
    }
}
