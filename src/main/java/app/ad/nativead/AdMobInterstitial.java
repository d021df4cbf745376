/*
 * Wraps a Google Mobile Ads interstitial as a ShowableAd for one ad position. The constructor
 * builds an AdMobInterstitialListener bound to this instance, which forwards SDK events to the
 * BaseAd callbacks. The interstitial field is not assigned in this class, so show does nothing
 * while it is null or not yet loaded.
 */
package app.ad.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.ixdevo.vpn.ad.adenum.AdPosition;

import org.jetbrains.annotations.NotNull;

import app.analytics.AnalyticsManager;
import kotlin.jvm.internal.Intrinsics;

public final class AdMobInterstitial extends ShowableAd {

    /**
     * Hand this to the SDK interstitial so its events reach this object's callbacks.
     */
    @NotNull
    public final AdListener listener;
    public InterstitialAd interstitial;
    public final AdPosition adPos;

    public AdMobInterstitial(@NotNull AdPosition adPosition) {
        super(adPosition);
        Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
        adPos = adPosition;

        this.listener = new AdMobInterstitialListener(this);
    }

    @Override
    public void show() {
        // The analytics property is set on every call, even when no ad ends up shown.
        AnalyticsManager.getInstance().setProperty(adPos.getProperty());
        InterstitialAd currentAd = this.interstitial;
        if (currentAd != null) {
            if (currentAd == null) {
                Intrinsics.throwNpe();
                throw null;
            } else if (currentAd.isLoaded()) {
                InterstitialAd interstitial = this.interstitial;
                if (interstitial != null) {
                    interstitial.show();
                }
            }
        }

    }
}
