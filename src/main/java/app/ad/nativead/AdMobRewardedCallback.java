/*
 * Forwards Google Mobile Ads rewarded-ad display events to the owning AdMobRewarded's callbacks.
 * Closing, opening and earning a reward map to onClosed, onImpression and onRewardEarned. A
 * failure to show is routed through onFailedToLoad, so that callback receives both load and show
 * errors. Each callback is read at event time and skipped when null.
 */
package app.ad.nativead;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AdMobRewardedCallback extends RewardedAdCallback {
    public final AdMobRewarded owner;

    public AdMobRewardedCallback(AdMobRewarded ad) {
        super();
        this.owner = ad;

    }

    @Override
    public void onRewardedAdClosed() {
        Function0<Unit> onClosed = this.owner.onClosed;
        if (onClosed != null) {
            onClosed.invoke();
        }
    }

    @Override
    public void onRewardedAdFailedToShow(int errorCode) {
        // Show failures reuse the load-failure callback with the error code as text, so code 1
        // becomes "1".
        Function1<? super String, Unit> onFailedToLoad = this.owner.onFailedToLoad;
        if (onFailedToLoad != null) {
            onFailedToLoad.invoke(String.valueOf(errorCode));
        }
    }

    @Override
    public void onRewardedAdOpened() {
        // The getter launches the show report before returning the callback.
        Function0<Unit> onImpression = this.owner.getOnImpression();
        if (onImpression != null) {
            onImpression.invoke();
        }
    }

    @Override
    public void onUserEarnedReward(@NotNull RewardItem rewardItem) {
        // The name "p0" only labels the exception thrown when the SDK passes null.
        Intrinsics.checkParameterIsNotNull(rewardItem, "p0");
        // The reward item's type and amount are not passed on, so the callback only learns that a
        // reward was earned.
        Function0<Unit> onRewardEarned = this.owner.onRewardEarned;
        if (onRewardEarned != null) {
            onRewardEarned.invoke();
        }
    }
}
