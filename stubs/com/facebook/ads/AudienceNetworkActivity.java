// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkActivity: the app only tests
// activities against this type; the stand-in interstitial never starts it.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
