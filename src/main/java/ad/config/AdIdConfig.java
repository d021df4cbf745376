/*
 * Describes one ad unit that can fill a position: whether it is enabled, its network source,
 * format, unit id, priority, expiry and optional native display settings. AdManager.loadFromIds
 * branches on adType and adSource and copies priority onto the loaded ad, and
 * NativeAdLoadedListener turns expiredTime into the ad's loadedAt value. Equality and hashing
 * follow the constructor's field order.
 */
package ad.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class AdIdConfig {
    /**
     * Matched case-sensitively against "admob" and "fb" in AdManager; any value with no branch for
     * the entry's format makes that load fail with "No matching source was found".
     */
    @NotNull
    public final String adSource;
    /**
     * Matched case-sensitively against "native", "reward" and "interstitial"; anything else ends
     * in "No matching type was found".
     */
    @NotNull
    public final String adType;
    /**
     * Passed to AdmobNativeAd.setChoices when an AdMob native ad loads; null is allowed here.
     */
    @Nullable
    public final NativeAdConfig adControl;

    @NotNull
    public final String id;
    /**
     * When false, loadFromIds reports "the id  is disable" and moves on to the next entry instead
     * of requesting this unit.
     */
    public final boolean enable;
    /**
     * Multiplied by 1000 into a native ad's loadedAt; for example 3600 becomes 3600000.
     */
    public final long expiredTime;

    public final int priority;
    public final int timeOut;

    public AdIdConfig(boolean enable, @NotNull String adSource, int priority, @NotNull String adType, @NotNull String id, long expiredTime, @Nullable NativeAdConfig adControl, int timeOut) {
        Intrinsics.checkParameterIsNotNull(adSource, "adSource");
        Intrinsics.checkParameterIsNotNull(adType, "adType");
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.enable = enable;
        this.adSource = adSource;
        this.priority = priority;
        this.adType = adType;
        this.id = id;
        this.expiredTime = expiredTime;
        this.adControl = adControl;
        this.timeOut = timeOut;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (obj instanceof AdIdConfig) {
                AdIdConfig adIdConfig = (AdIdConfig) obj;
                if (this.enable == adIdConfig.enable && Intrinsics.areEqual(this.adSource, adIdConfig.adSource) && this.priority == adIdConfig.priority && Intrinsics.areEqual(this.adType, adIdConfig.adType) && Intrinsics.areEqual(this.id, adIdConfig.id) && this.expiredTime == adIdConfig.expiredTime && Intrinsics.areEqual(this.adControl, adIdConfig.adControl) && this.timeOut == adIdConfig.timeOut) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int sourceHash;
        boolean enabled = this.enable;
        if (enabled) {
            enabled = true;
        }
        int enableBit = enabled ? 1 : 0;
        int withEnable = enableBit * 31;
        String source = this.adSource;
        int idHash = 0;
        if (source != null) {
            sourceHash = source.hashCode();
        } else {
            sourceHash = 0;
        }
        int withPriority = (((withEnable + sourceHash) * 31) + this.priority) * 31;
        String type = this.adType;
        int withType = (withPriority + (type != null ? type.hashCode() : 0)) * 31;
        String unitId = this.id;
        if (unitId != null) {
            idHash = unitId.hashCode();
        }
        // Long.hashCode folds the high and low 32 bits together, so the 64-bit expiry contributes
        // a full int; the fold keeps the same field order as equals.
        int withExpiredTime = (((withType + idHash) * 31) + Long.hashCode(this.expiredTime)) * 31;
        NativeAdConfig nativeAdConfig = this.adControl;
        return ((withExpiredTime + (nativeAdConfig != null ? nativeAdConfig.hashCode() : 0)) * 31) + this.timeOut;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdIdConfig(enable=");
        sb.append(this.enable);
        sb.append(", adSource=");
        sb.append(this.adSource);
        sb.append(", priority=");
        sb.append(this.priority);
        sb.append(", adType=");
        sb.append(this.adType);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", expiredTime=");
        sb.append(this.expiredTime);
        sb.append(", adControl=");
        sb.append(this.adControl);
        sb.append(", timeOut=");
        sb.append(this.timeOut);
        sb.append(")");
        return sb.toString();
    }
}
