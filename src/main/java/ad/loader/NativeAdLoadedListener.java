package ad.loader;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixdevo.vpn.ad.adenum.AdPosition;

import java.util.Objects;

import ad.config.AdIdConfig;
import ad.config.NativeAdConfig;
import app.ad.nativead.AdmobNativeAd;

import v0.n.a.l;
import v0.n.b.g;

import w0.a.n1;

/**
 * Receives admob native ads and decides whether the waiting caller gets the ad or it goes to the
 * cache.
 */
public final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final AdIdConfig adIdConfig;

    public final AdPosition adPosition;

    public final l callback;
    public final n1 loadJob;
    public final AdLoadScheduler manager;
    public final AdmobNativeAd nativeAd;


    public NativeAdLoadedListener(AdLoadScheduler adLoadScheduler, AdmobNativeAd admobNativeAd, AdIdConfig adIdConfig, n1 job, l callback, AdPosition adPosition) {

        this.manager = adLoadScheduler;
        this.nativeAd = admobNativeAd;
        this.adIdConfig = adIdConfig;
        this.loadJob = job;
        this.callback = callback;
        this.adPosition = adPosition;
    }

    @Override // com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        AdmobNativeAd admobNativeAd = this.nativeAd;
        g.b(unifiedNativeAd, "it");
        NativeAdConfig nativeAdConfig = this.adIdConfig.adControl;
        Objects.requireNonNull(admobNativeAd);
        g.f(unifiedNativeAd, "nativeAd");
        admobNativeAd.nativeAd = unifiedNativeAd;
        admobNativeAd.choices = nativeAdConfig;

        // expiredTime is multiplied by 1000, so 3600 becomes 3,600,000.
        this.nativeAd.loadedAt = ((long) this.adIdConfig.expiredTime) * 1000;

        AdLoadScheduler scheduler = this.manager;
        n1 job = this.loadJob;
        // If the launched job is still active it is cancelled and the caller receives the ad.
        // Otherwise the ad is cached for the position instead of delivered.
        if (scheduler.cancelJobIfActive(job)) {
            this.callback.invoke(this.nativeAd);
        } else {
            AdManager.Companion.cacheAd(this.adPosition, this.nativeAd);
        }
    }
}
