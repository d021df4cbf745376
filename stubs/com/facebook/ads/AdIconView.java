// Stand-in for Facebook Audience Network's com.facebook.ads.AdIconView (5.x API): shows the placeholder ad's icon
// as a solid colour once the ad is registered with it.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void fill() {
        // A solid colour, not the ad's icon image that the library draws.
        setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4));
    }
}
