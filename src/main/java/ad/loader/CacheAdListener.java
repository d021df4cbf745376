package ad.loader;

import org.jetbrains.annotations.NotNull;

import ad.listener.AdListener2;
import app.ad.nativead.BaseAd;

import kotlin.jvm.internal.Intrinsics;

public final class CacheAdListener extends AdListener2 {
    public final LoadAdsCoroutine manager;

    public CacheAdListener(LoadAdsCoroutine loadAdsCoroutine) {
        this.manager = loadAdsCoroutine;
    }

    @Override // ad.listener.AdListener2
    public void onAdReady(@NotNull BaseAd ad, boolean isFromCache) {
        Intrinsics.checkParameterIsNotNull(ad, "ad");

        // Every ready ad is stored in the cache for the loader's position, whether or not it came
        // from cache, and is never delivered to a caller from here.
        AdManager.Companion.cacheAd(manager.adPosition, ad);
    }
}
