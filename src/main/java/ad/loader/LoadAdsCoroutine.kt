package ad.loader

import android.content.Context
import com.ixdevo.vpn.ad.adenum.AdPosition
import kotlinx.coroutines.CoroutineScope

class LoadAdsCoroutine(
    private val loader: AdManager,
    private val context: Context,
    @JvmField val adPosition: AdPosition,
) : suspend (CoroutineScope) -> Unit {
    // Each launch runs on a fresh instance, which is handed to the listener.
    override suspend fun invoke(scope: CoroutineScope) {
        LoadAdsCoroutine(loader, context, adPosition).run()
    }

    /**
     * The CacheAdListener wraps this fresh instance, not the launching one, and receives the load
     * result.
     */
    suspend fun run() {
        loader.load(context, adPosition, CacheAdListener(this), false)
    }
}
