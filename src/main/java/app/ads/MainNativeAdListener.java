package app.ads;

import org.jetbrains.annotations.NotNull;

import app.ad.nativead.BaseAd;
import app.ad.nativead.BaseNativeAd;
import app.ui.presenter.ViewPresenter;
import ad.listener.AdLoadListener;
import ad.loader.AdManager;
import com.ixdevo.vpn.ad.adenum.AdPosition;
import unnamed.MainActivityParamAction;

public final class MainNativeAdListener extends AdLoadListener {
    public final ConnectAdManager manager;

    public MainNativeAdListener(ConnectAdManager connectAdManager) {
        this.manager = connectAdManager;
    }

    @Override
    public void onAdReady(@NotNull BaseAd baseAd, boolean fromCache) {
        // While the presenter is not resumed, the ad is only cached; the next resume's load takes
        // it from the cache.
        if (!this.manager.mainPresenter.isResumed) {
            AdManager.Companion.cacheAd(AdPosition.MAIN_NATIVE, baseAd);
            return;
        }
        ViewPresenter viewPresenter = this.manager.mainPresenter;
        // Assumes every ad for this position is BaseNativeAd. Any other type throws
        // ClassCastException here.
        BaseNativeAd nativeAd = (BaseNativeAd) baseAd;
        viewPresenter.runBlockingOnMain(new MainActivityParamAction(9, nativeAd));
        // Stamped after the ad has been dispatched to the presenter.
        this.manager.lastAdLoadTime = System.currentTimeMillis();
    }
}
