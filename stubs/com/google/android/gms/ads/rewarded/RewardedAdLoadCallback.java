// Stand-in for AdMob's com.google.android.gms.ads.rewarded.RewardedAdLoadCallback (old API): load results.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
