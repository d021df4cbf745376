/*
 * Function object for a finished load: it measures the time since startMillis, writes one log
 * line, and passes the ad to the handler unchanged.
 */
package ad.loader

import app.ad.nativead.BaseAd
import app.ads.ConnectAdManager
import com.ixdevo.vpn.ad.adenum.AdPosition

/**
 * Logs how long one interstitial (kind 1) or native (kind 0) load took, then forwards the result,
 * where null means no ad, to the handler.
 */
class AdLoadTimeCallback(
    private val kind: Int,
    private val startMillis: Long,
    private val adPosition: AdPosition,
    private val handler: AdLoadResultHandler,
) : (BaseAd?) -> Unit {
    override fun invoke(ad: BaseAd?) {
        // Every kind other than 1 is logged as native, not only kind 0.
        val type = if (kind == 1) "interstitial" else "native"
        // The line holds the position name, true when an ad arrived, and the elapsed time, such as
        // 1200ms.
        ConnectAdManager.log("load $type ${adPosition.positionName} ${ad != null} ${System.currentTimeMillis() - startMillis}ms")
        handler.handleResult(ad)
    }
}
