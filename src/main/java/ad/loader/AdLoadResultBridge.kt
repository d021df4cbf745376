/*
 * Adapts a nullable-ad callback onto AdLoadResultHandler.handleResult.
 */
package ad.loader

import app.ad.nativead.BaseAd

class AdLoadResultBridge(
    private val handler: AdLoadResultHandler,
) : (BaseAd?) -> Unit {
    override fun invoke(ad: BaseAd?) {
        handler.handleResult(ad)
    }
}
