/*
 * Wraps an Audience Network interstitial as a ShowableAd for one ad position, with a
 * FacebookInterstitialListener bound to this instance that forwards SDK events to the BaseAd
 * callbacks. show sets the analytics property for the position. It then displays the ad only when
 * one is assigned and reports itself loaded. release destroys the SDK ad.
 */
package app.ad.nativead;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixdevo.vpn.ad.adenum.AdPosition;

import org.jetbrains.annotations.NotNull;

import app.analytics.AnalyticsManager;
import kotlin.jvm.internal.Intrinsics;

public final class FacebookInterstitial extends ShowableAd {

    @NotNull
    public final InterstitialAdListener listener;
    /**
     * Not assigned in this class, and while it is null show and release do nothing.
     */
    public InterstitialAd interstitialAd;
    public final AdPosition adPos;

    public FacebookInterstitial(@NotNull AdPosition adPosition) {
        super(adPosition);
        Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
        adPos = adPosition;
        this.listener = new FacebookInterstitialListener(this);
    }


    @Override
    public void show() {
        AnalyticsManager.getInstance().setProperty(adPos.getProperty());
        InterstitialAd currentAd = this.interstitialAd;
        if (currentAd != null) {
            if (currentAd == null) {
                Intrinsics.throwNpe();
                throw null;
            } else if (currentAd.isAdLoaded()) {
                InterstitialAd interstitialAd = this.interstitialAd;
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }
        }
    }

    @Override
    public void release() {
        // The null check lets release be called before any ad is assigned.
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
    }

}
