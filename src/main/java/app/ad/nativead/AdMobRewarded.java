/*
 * Holds the Google Mobile Ads rewarded-ad callbacks for one ad position on top of BaseAd. The
 * constructor creates the load callback that forwards load results to onLoaded and onFailedToLoad.
 * Reward delivery goes through onRewardEarned, which an AdMobRewardedCallback bound to this ad
 * invokes.
 */
package app.ad.nativead;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixdevo.vpn.ad.adenum.AdPosition;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AdMobRewarded extends BaseAd {
    @NotNull
    public final RewardedAdLoadCallback loadCallback;
    @Nullable
    public Function0<Unit> onRewardEarned;

    public AdMobRewarded(@NotNull WeakReference<Activity> weakActivity, @NotNull AdPosition adPosition) {
        super(adPosition);
        Intrinsics.checkParameterIsNotNull(weakActivity, "weakActivity");
        Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
        Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
        new AdMobRewardedCallback(this);
        this.loadCallback = new AdMobRewardedLoadListener(this);
    }

    /**
     * Unlike the BaseAd setters this returns nothing, so it cannot be chained.
     */
    public final void setOnRewardEarned(Function0 earnedReward) {
        Intrinsics.checkParameterIsNotNull(earnedReward, "earnedReward");
        this.onRewardEarned = earnedReward;
    }

}
