/*
 * Passes rewarded-ad load results from Google Mobile Ads to the owning AdMobRewarded's onLoaded
 * and onFailedToLoad callbacks, skipping any that are null.
 */
package app.ad.nativead;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdMobRewardedLoadListener extends RewardedAdLoadCallback {
    public final AdMobRewarded owner;

    public AdMobRewardedLoadListener(AdMobRewarded ad) {
        super();
        this.owner = ad;

    }

    @Override
    public void onRewardedAdFailedToLoad(int errorCode) {
        Function1<? super String, Unit> onFailedToLoad = this.owner.onFailedToLoad;
        if (onFailedToLoad != null) {
            // The integer error code becomes its decimal string, so 3 becomes "3".
            onFailedToLoad.invoke(String.valueOf(errorCode));
        }
    }

    @Override
    public void onRewardedAdLoaded() {
        Function1<? super BaseAd, Unit> onLoaded = this.owner.onLoaded;
        if (onLoaded != null) {
            // The owner is passed so the receiver gets the ad that finished loading.
            onLoaded.invoke(this.owner);
        }
    }
}
