/*
 * Maps Audience Network native-ad events onto the owning FacebookNativeAd's BaseAd callbacks.
 * Unlike the interstitial listener, it counts the impression on the SDK's impression-logging event
 * and treats a load event with a null ad as a failure. It also reports errors as code and message
 * together. Media download completion is ignored.
 */
package app.ad.nativead;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FacebookNativeListener implements NativeAdListener {
    public final FacebookNativeAd owner;

    public FacebookNativeListener(FacebookNativeAd ad) {
        super();
        this.owner = ad;

    }

    @Override
    public void onMediaDownloaded(@Nullable Ad ad) {
    }

    @Override
    public void onLoggingImpression(@Nullable Ad ad) {
        // getOnImpression launches the show report before returning the callback.
        Function0<Unit> onImpression = this.owner.getOnImpression();
        if (onImpression != null) {
            onImpression.invoke();
        }
    }

    @Override
    public void onAdLoaded(@Nullable Ad ad) {
        // A load event without an ad object is sent to onFailedToLoad instead of onLoaded.
        if (ad != null) {
            Function1<? super BaseAd, Unit> onLoaded = this.owner.onLoaded;
            if (onLoaded != null) {
                onLoaded.invoke(this.owner);
            }
        } else {
            Function1<? super String, Unit> onFailedToLoad = this.owner.onFailedToLoad;
            if (onFailedToLoad != null) {
                onFailedToLoad.invoke("onAdLoaded but ad is null");
            }
        }
    }


    @Override
    public void onError(@Nullable Ad ad, @Nullable AdError error) {
        Function1<? super String, Unit> onFailedToLoad = this.owner.onFailedToLoad;
        if (onFailedToLoad != null) {
            // The text is the code, a colon, then the message, as in "2:message". With a null
            // error both halves become "null", giving "null:null".
            onFailedToLoad.invoke(String.valueOf(error != null ? error.getErrorCode() : null) + ':' + (error != null ? error.getErrorMessage() : null));
        }
    }

    @Override
    public void onAdClicked(@Nullable Ad ad) {
        // getOnClick launches the click report before returning the callback.
        Function0<Unit> onClick = this.owner.getOnClick();
        if (onClick != null) {
            onClick.invoke();
        }
    }

}
