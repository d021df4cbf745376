/*
 * Load listener tied to a LoadAdsCoroutine: a ready ad is handed to the shared AdManager pool
 * under that coroutine's position instead of being shown, and the fromCache flag is ignored; other
 * callbacks keep AdLoadListener's behaviour.
 */
package ad.loader;

import org.jetbrains.annotations.NotNull;

import ad.listener.AdLoadListener;
import app.ad.nativead.BaseAd;

import kotlin.jvm.internal.Intrinsics;

public final class CacheAdListener extends AdLoadListener {
    public final LoadAdsCoroutine loadAdsCoroutine;

    public CacheAdListener(LoadAdsCoroutine loadAdsCoroutine) {
        this.loadAdsCoroutine = loadAdsCoroutine;
    }

    @Override // ad.listener.AdLoadListener
    public void onAdReady(@NotNull BaseAd ad, boolean fromCache) {
        Intrinsics.checkParameterIsNotNull(ad, "ad");

        AdManager.Companion.cacheAd(loadAdsCoroutine.adPosition, ad);
    }
}
