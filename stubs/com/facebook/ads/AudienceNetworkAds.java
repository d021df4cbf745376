// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (audience-network-sdk is not
// served): initialising needs nothing.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * Unlike here, the library begins setting up the SDK in the background.
     */
    public static void initialize(Context context) {
    }
}
