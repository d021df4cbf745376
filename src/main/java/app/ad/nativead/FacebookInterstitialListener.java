/*
 * Maps Audience Network interstitial events onto the owning FacebookInterstitial's BaseAd
 * callbacks. Display becomes an impression, dismissal becomes onClosed, load success becomes
 * onLoaded, a click becomes onClick and any error becomes onFailedToLoad. Each callback is read at
 * event time and skipped when null. The SDK's own impression-logging event is ignored, so the
 * impression is counted once, on display.
 */
package app.ad.nativead;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FacebookInterstitialListener implements InterstitialAdListener {
    public final FacebookInterstitial owner;

    public FacebookInterstitialListener(FacebookInterstitial ad) {
        super();
        this.owner = ad;


    }




    @Override
    public void onInterstitialDisplayed(@Nullable Ad ad) {
        // getOnImpression also launches the show report, even when no callback is set.
        Function0<Unit> onImpression = this.owner.getOnImpression();
        if (onImpression != null) {
            onImpression.invoke();
        }
    }

    @Override
    public void onInterstitialDismissed(@Nullable Ad ad) {
        // means the user has closed the InterstitialAd

        Function0<Unit> onClosed = this.owner.onClosed;
        if (onClosed != null) {
            onClosed.invoke();
        }


    }

    @Override
    public void onError(@Nullable Ad ad, @Nullable AdError error) {
        Function1<? super String, Unit> onFailedToLoad = this.owner.onFailedToLoad;
        if (onFailedToLoad != null) {
            // With a null error the fixed code 101 is passed instead, so the callback always gets
            // a numeric string. An error with code 2, for example, yields "2".
            onFailedToLoad.invoke(String.valueOf(error != null ? error.getErrorCode() : 101));
        }
    }


    @Override
    public void onAdLoaded(@Nullable Ad ad) {
        // The owner is passed rather than the SDK Ad argument, so receivers get this wrapper.
        Function1<? super BaseAd, Unit> onLoaded = this.owner.onLoaded;
        if (onLoaded != null) {
            onLoaded.invoke(this.owner);
        }
    }

    @Override
    public void onAdClicked(@Nullable Ad ad) {
        // getOnClick also launches the click report.
        Function0<Unit> onClick = this.owner.getOnClick();
        if (onClick != null) {
            onClick.invoke();
        }
    }

    @Override
    public void onLoggingImpression(@Nullable Ad ad) {
    }

}
