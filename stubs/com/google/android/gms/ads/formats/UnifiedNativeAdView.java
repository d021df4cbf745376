// Stand-in for AdMob's com.google.android.gms.ads.formats.UnifiedNativeAdView: the frame around a native ad's
// views. setNativeAd reports the impression and makes the registered asset views report clicks, through the
// ad's AdListener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        if (ad.listener == null) return;
        View.OnClickListener click = v -> ad.listener.onAdClicked();
        for (View v : new View[]{headlineView, bodyView, iconView, callToActionView, mediaView}) {
            if (v != null) v.setOnClickListener(click);
        }
        // Reported on the next main-loop turn whether or not the view is ever shown; the library
        // waits until the ad is actually on screen.
        new Handler(Looper.getMainLooper()).post(ad.listener::onAdImpression);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }
}
