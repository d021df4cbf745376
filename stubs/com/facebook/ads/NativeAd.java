// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (5.x API): a placeholder ad with plain texts.
// loadAd reports onAdLoaded on the main thread; registerViewForInteraction reports the impression and makes the
// given views report clicks.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Never reports onError or onMediaDownloaded; the library calls onMediaDownloaded once
        // media is ready and onError on a failed load.
        main.post(() -> {
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public String getAdHeadline() {
        return "Test ad";
    }

    public String getAdBodyText() {
        return "This is a placeholder ad.";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView) {
        registerViewForInteraction(view, mediaView, iconView, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        if (mediaView != null) mediaView.fill();
        if (iconView != null) iconView.fill();
        View.OnClickListener click = v -> {
            if (listener != null) listener.onAdClicked(this);
        };
        for (View v : clickableViews) {
            v.setOnClickListener(click);
        }
        main.post(() -> {
            if (listener != null) listener.onLoggingImpression(this);
        });
    }

    public void destroy() {
        listener = null;
    }
}
