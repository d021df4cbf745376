// Stand-in for AdMob's com.google.android.gms.ads.MediaContent: the placeholder ad's media, a solid colour.
package com.google.android.gms.ads;

public final class MediaContent {
    /**
     * The library's MediaContent has no colour field; it describes the ad's image or video.
     */
    public final int color;

    public MediaContent(int color) {
        this.color = color;
    }
}
