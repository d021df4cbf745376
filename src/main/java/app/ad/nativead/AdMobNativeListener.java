/*
 * AdListener for one AdmobNativeAd. Each overridden event reads the matching callback from the
 * owner at the moment the event fires, then calls it if it is set. So callbacks assigned after
 * this listener is created still fire, and a cleared callback is simply skipped. Events without an
 * override use AdListener's own behaviour.
 */
package app.ad.nativead;

import com.google.android.gms.ads.AdListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Forwards AdMob events of an AdmobNativeAd to its callbacks. Load success has no override here,
 * so this listener never fires onLoaded.
 */
public final class AdMobNativeListener extends AdListener {
    /**
     * Every callback lookup goes through this reference.
     */
    public final AdmobNativeAd owner;

    public AdMobNativeListener(AdmobNativeAd ad) {
        super();
        this.owner = ad;
    }

    @Override
    public void onAdClicked() {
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
        // Only the integer-code form of the failure event is overridden here.
        Function1<? super String, Unit> onFailedToLoad = this.owner.onFailedToLoad;
        if (onFailedToLoad != null) {
            // The int code is passed on as its decimal string.
            onFailedToLoad.invoke(String.valueOf(errorCode));
        }
    }


    @Override
    public void onAdImpression() {
        // Here the impression comes from onAdImpression rather than from the ad being opened.
        Function0<Unit> onImpression = this.owner.getOnImpression();
        if (onImpression != null) {
            onImpression.invoke();
        }
    }


}
