// Stand-in for Facebook Audience Network's com.facebook.ads.AdChoicesView (5.x API): an empty corner view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        // Shows nothing; the library's view shows the AdChoices icon and its link.
        super(context);
    }
}
