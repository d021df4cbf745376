// Stand-in for AdMob's com.google.android.gms.ads.formats.UnifiedNativeAd (old API): a placeholder ad with plain
// texts, a solid-colour icon and media. Its AdListener gets the impression and clicks reported by
// UnifiedNativeAdView.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

public class UnifiedNativeAd {
    final AdListener listener;
    private final NativeAd.Image icon = new NativeAd.Image(new ColorDrawable(Color.rgb(0x42, 0x85, 0xF4)));
    private final MediaContent mediaContent = new MediaContent(Color.rgb(0x9E, 0x9E, 0x9E));
    private final Bundle extras = new Bundle();

    public UnifiedNativeAd(AdListener listener) {
        this.listener = listener;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "This is a placeholder ad.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public Bundle getExtras() {
        return extras;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * Releases nothing; the library's destroy frees the ad's resources.
     */
    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
