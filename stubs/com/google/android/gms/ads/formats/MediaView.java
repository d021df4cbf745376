// Stand-in for AdMob's com.google.android.gms.ads.formats.MediaView: shows the media content as a solid colour.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(MediaContent content) {
        // Only colours the background; the library's view shows the ad's image or video.
        if (content != null) setBackgroundColor(content.color);
    }
}
