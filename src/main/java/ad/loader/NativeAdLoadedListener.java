/*
 * Success callback for an AdMob native request started by AdManager.loadFromIds: it fills the
 * AdmobNativeAd wrapper with the loaded ad and the entry's display settings, stamps loadedAt from
 * the entry's expiry, then either hands the wrapper to the waiting result callback or pools it.
 */
package ad.loader;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixdevo.vpn.ad.adenum.AdPosition;

import java.util.Objects;

import ad.config.AdIdConfig;
import ad.config.NativeAdConfig;
import app.ad.nativead.AdmobNativeAd;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

public final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final AdIdConfig adIdConfig;

    public final AdPosition adPosition;

    public final Function1 callback;
    public final Job loadJob;
    public final AdMobLoadScheduler scheduler;
    public final AdmobNativeAd nativeAd;


    public NativeAdLoadedListener(AdMobLoadScheduler scheduler, AdmobNativeAd admobNativeAd, AdIdConfig adIdConfig, Job job, Function1 callback, AdPosition adPosition) {

        this.scheduler = scheduler;
        this.nativeAd = admobNativeAd;
        this.adIdConfig = adIdConfig;
        this.loadJob = job;
        this.callback = callback;
        this.adPosition = adPosition;
    }

    @Override // com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        AdmobNativeAd admobNativeAd = this.nativeAd;
        Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAd, "it");
        NativeAdConfig nativeAdConfig = this.adIdConfig.adControl;
        Objects.requireNonNull(admobNativeAd);
        Intrinsics.checkParameterIsNotNull(unifiedNativeAd, "nativeAd");
        admobNativeAd.setNativeAd(unifiedNativeAd);
        admobNativeAd.setChoices(nativeAdConfig);

        // expiredTime times 1000 as a long; for example 3600 gives 3600000.
        this.nativeAd.loadedAt = ((long) this.adIdConfig.expiredTime) * 1000;

        // The Job is the timeout coroutine launched alongside the request; when cancelJobIfActive
        // reports true the callback receives the ad, and when it reports false the ad is kept in
        // the AdManager pool for this position rather than dropped.
        if (this.scheduler.cancelJobIfActive(this.loadJob)) {
            this.callback.invoke(this.nativeAd);
        } else {
            AdManager.Companion.cacheAd(this.adPosition, this.nativeAd);
        }
    }
}
