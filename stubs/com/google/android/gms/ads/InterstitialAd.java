// Stand-in for AdMob's com.google.android.gms.ads.InterstitialAd (old API): loadAd fills a placeholder and reports
// onAdLoaded on the main thread; show() reports onAdOpened, then onAdClosed, without a screen of its own.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Always reports onAdLoaded, whatever the request or ad unit id, unlike the library, which
        // reports onAdFailedToLoad when no ad is filled.
        main.post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onAdOpened();
        main.post(() -> {
            if (listener != null) listener.onAdClosed();
        });
    }
}
