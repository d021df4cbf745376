// Stand-in for AdMob's com.google.android.gms.ads.AdListener (play-services-ads is not served): the events the
// app's listeners override; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
