/*
 * Adapts Google Mobile Ads AdListener events to the owning AdMobInterstitial's BaseAd callbacks.
 * Each handler reads its callback from the owner at event time, so callbacks set after
 * construction still take effect. A null callback makes the event a no-op.
 */
package app.ad.nativead;

import com.google.android.gms.ads.AdListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AdMobInterstitialListener extends AdListener {
    public final AdMobInterstitial owner;

    public AdMobInterstitialListener(AdMobInterstitial ad) {
        super();
        this.owner = ad;

    }

    @Override
    public void onAdClicked() {
        // Going through getOnClick rather than the field also launches the click report, even when
        // no callback is set.
        Function0<Unit> onClick = this.owner.getOnClick();
        if (onClick != null) {
            onClick.invoke();
        }
    }

    @Override
    public void onAdClosed() {
        Function0<Unit> onClosed = this.owner.onClosed;
        if (onClosed != null) {
            onClosed.invoke();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Function1<? super String, Unit> onFailedToLoad = this.owner.onFailedToLoad;
        if (onFailedToLoad != null) {
            // The numeric SDK error code is passed on as text, so code 3 becomes "3".
            onFailedToLoad.invoke(String.valueOf(errorCode));
        }
    }

    @Override
    public void onAdLoaded() {
        Function1<? super BaseAd, Unit> onLoaded = this.owner.onLoaded;
        if (onLoaded != null) {
            // The owner itself is passed so the receiver gets the loaded ad.
            onLoaded.invoke(this.owner);
        }
    }

    @Override
    public void onAdOpened() {
        // Opening the interstitial counts as the impression, and the getter also launches the show
        // report.
        Function0<Unit> onImpression = this.owner.getOnImpression();
        if (onImpression != null) {
            onImpression.invoke();
        }
    }

}
