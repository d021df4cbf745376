// Stand-in for AdMob's com.google.android.gms.ads.AdActivity: the app only tests activities against this type;
// the stand-in interstitial never starts it.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
