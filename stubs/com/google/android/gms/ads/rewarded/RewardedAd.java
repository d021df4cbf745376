// Stand-in for AdMob's com.google.android.gms.ads.rewarded.RewardedAd (old API): loadAd fills a placeholder and
// reports onRewardedAdLoaded on the main thread.
package com.google.android.gms.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        // Always reports a successful load, never onRewardedAdFailedToLoad as the library can.
        new Handler(Looper.getMainLooper()).post(callback::onRewardedAdLoaded);
    }
}
