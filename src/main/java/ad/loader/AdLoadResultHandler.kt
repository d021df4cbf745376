/*
 * Routes the outcome of one ad load attempt. A loaded ad ends the position's loading state and is
 * reported ready, while a null result either restarts loading or hands off to NextIdFallback.
 */
package ad.loader

import android.content.Context
import com.ixdevo.vpn.ad.adenum.AdPosition
import ad.config.AdIdConfig
import ad.listener.AdLoadListener
import app.ad.nativead.BaseAd

class AdLoadResultHandler(
    private val loader: AdManager,
    private val adPosition: AdPosition,
    private val callback: AdLoadListener,
    private val adIds: ArrayList<AdIdConfig>,
    private val context: Context,
    private val retryAction: NextIdFallback,
) : (BaseAd?) -> Unit {
    fun handleResult(ad: BaseAd?) {
        if (ad != null) {
            adPosition.isLoading = false
            callback.onAdReady(ad, false)
            return
        }
        // With no ids left, the failure is reported and a fresh load starts for the same position.
        if (adIds.isEmpty()) {
            callback.onAdFailed("idsList is cleared")
            loader.load(context, adPosition, callback, false)
            return
        }
        // Otherwise the fallback drops the failed head id and retries with the rest.
        retryAction.tryNextId()
    }

    override fun invoke(ad: BaseAd?) {
        handleResult(ad)
    }
}
