/*
 * Adds a show operation to BaseAd for ad formats that display on demand, such as the interstitial
 * wrappers.
 */
package app.ad.nativead;

import com.ixdevo.vpn.ad.adenum.AdPosition;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public abstract class ShowableAd extends BaseAd {

    public ShowableAd(@NotNull AdPosition adPosition) {
        super(adPosition);
        Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
    }

    /**
     * The interstitial implementations display only a loaded ad and otherwise return quietly.
     */
    public abstract void show();
}
