// Stand-in for AdMob's com.google.android.gms.ads.rewarded.RewardItem: the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

/**
 * Declares nothing; the library's RewardItem gives getType and getAmount.
 */
public interface RewardItem {
}
