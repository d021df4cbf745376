/*
 * Steps through a list of ad ids after a failed fill, retrying with the remaining ids until none
 * are left.
 */
package ad.loader

import android.content.Context
import com.ixdevo.vpn.ad.adenum.AdPosition
import ad.config.AdIdConfig
import ad.listener.AdLoadListener

class NextIdFallback(
    private val loader: AdManager,
    private val adIds: ArrayList<AdIdConfig>,
    private val context: Context,
    private val adPosition: AdPosition,
    private val callback: AdLoadListener,
) : () -> Unit {
    fun tryNextId() {
        // Requires a non-empty adIds, which AdLoadResultHandler checks first, because removeAt(0)
        // throws on an empty list.
        adIds.removeAt(0)
        if (adIds.isNotEmpty()) {
            loader.loadFromIds(context, adPosition, adIds, callback)
        } else {
            // With no ids left, the position stops loading and the caller gets the failure.
            adPosition.isLoading = false
            callback.onAdFailed("failed to fill ad ")
        }
    }

    override fun invoke() {
        tryNextId()
    }
}
