// Stand-in for Facebook Audience Network's com.facebook.ads.MediaView: a view that shows the placeholder ad's media
// as a solid colour once the ad is registered with it.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void fill() {
        // A solid colour instead of the ad's image or video that the library shows.
        setBackgroundColor(Color.rgb(0x9E, 0x9E, 0x9E));
    }
}
