/*
 * Shows the main-back ad as soon as it loads and logs the outcome to analytics under
 * "mainback_show".
 */
package app.ads;

import com.ixdevo.vpn.ad.AdActivity;
import com.ixdevo.vpn.ad.adenum.AdPosition;
import com.ixdevo.vpn.base.SuperVpn;

import org.jetbrains.annotations.NotNull;

import app.ad.nativead.BaseAd;
import app.ad.nativead.BaseNativeAd;
import app.ad.nativead.ShowableAd;
import app.analytics.AnalyticsManager;
import ad.listener.AdLoadListener;

public final class MainBackAdListener extends AdLoadListener {
    @Override
    public void onAdReady(@NotNull BaseAd baseAd, boolean fromCache) {
        // Native ads open in AdActivity with connecting set to false, and showable ads show
        // themselves. An ad of any other type is not shown, yet success is still logged.
        if (baseAd instanceof BaseNativeAd) {
            AdActivity.Companion.startAd(SuperVpn.getAppContext(), false, (BaseNativeAd) baseAd, AdPosition.MAIN_BACK_AD);
        } else if (baseAd instanceof ShowableAd) {
            ((ShowableAd) baseAd).show();
        }
        AnalyticsManager.getInstance().logFirebaseParam("mainback_show", "result", "success");
    }

    @Override
    public void onAdFailed(@NotNull String error) {
        AnalyticsManager.getInstance().logFirebaseParam("mainback_show", "result", "fail");
    }
}
