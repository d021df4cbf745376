/*
 * Handles connect-ad callbacks for one ConnectAdManager, reading that manager's flags and connect
 * job. When an ad arrives, it reports the time since connect began if the manager is waiting for
 * an ad. It then caches the ad under CONNECT_AD for showAdOnToggle to pop, and records whether the
 * ad is a ShowableAd. That flag later gates the move of the shared state machine to
 * MainScreenHandler. On close, it reports showtime and connect-to-show durations to analytics.
 */
package app.ads;

import com.proxy.core.bg.BaseService;
import com.ixdevo.vpn.ad.adenum.AdPosition;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import app.ad.nativead.BaseAd;
import app.ad.nativead.ShowableAd;
import app.analytics.AnalyticsManager;
import app.analytics.AnalyticsTimestamps;
import app.home.ui.ConnectPresenter;
import app.profile.AppContextHolder;
import app.state.MainScreenHandler;
import app.state.StateContext;
import app.util.CoroutineUtils;
import ad.listener.AdLoadListener;
import ad.loader.AdManager;
import app.analytics.DurationReporter;

import kotlinx.coroutines.Job;

public final class ConnectAdListener extends AdLoadListener {
    public final ConnectAdManager manager;
    /**
     * Set by every onAdReady, so it describes only the latest ad: true for a ShowableAd, false for
     * any other type such as a native ad.
     */
    public boolean showableAdLoaded;

    public ConnectAdListener(ConnectAdManager connectAdManager) {
        this.manager = connectAdManager;
    }

    @Override
    public void onAdClosed() {
        // showConnectAd clears this flag, and the showtime report runs only when it is set.
        // Zeroing AnalyticsTimestamps.elapsed afterwards keeps a later close from reporting the
        // same span twice.
        if (this.manager.showtimeTiming) {
            long elapsed = System.currentTimeMillis() - AnalyticsTimestamps.elapsed;
            DurationReporter.reportDuration(elapsed, 1000L, 1L, AnalyticsManager.getInstance(), "connect_ad_showtime", "spend");
            AnalyticsTimestamps.elapsed = 0L;
        }
        // The connect-to-show time is reported only while the VPN service is still in the
        // Connecting state.
        if (AppContextHolder.state == BaseService.State.Connecting) {
            // "smart" mode measures from the start timestamp, other modes from the end timestamp
            long elapsed = !Objects.equals(ConnectPresenter.Companion.getConnectMode(), "smart") ? System.currentTimeMillis() - AnalyticsTimestamps.endTime : System.currentTimeMillis() - AnalyticsTimestamps.startTime;
            DurationReporter.reportDuration(elapsed, 1000, 1L, AnalyticsManager.getInstance(), "connect_to_adshow", "spend");
        }
    }

    @Override
    public void onAdReady(@NotNull BaseAd baseAd, boolean fromCache) {
        // connectAdPending is set by showConnectAd. For a mode other than "smart", with endTime
        // 10000 ms and now 13500 ms, 3500 ms is reported.
        if (this.manager.connectAdPending) {
            long elapsed = !Objects.equals(ConnectPresenter.Companion.getConnectMode(), "smart") ? System.currentTimeMillis() - AnalyticsTimestamps.endTime : System.currentTimeMillis() - AnalyticsTimestamps.startTime;
            DurationReporter.reportDuration(elapsed, 1000, 1L, AnalyticsManager.getInstance(), "connect_to_adload", "spend");
        }
        // Cached rather than shown here, because showAdOnToggle takes it later through
        // AdManager.popAd.
        AdManager.Companion.cacheAd(AdPosition.CONNECT_AD, baseAd);
        this.showableAdLoaded = baseAd instanceof ShowableAd;
        ConnectAdManager.Companion.log("loadConnectAd onAdLoaded");
    }

    @Override
    public void onAdClicked() {
        StringBuilder builder = new StringBuilder("loadConnectAd onAdClosed ");
        StateContext stateMachine = ConnectAdManager.stateMachine;
        builder.append(stateMachine.state.getClass().getName());
        builder.append(" AdsFinishState");
        ConnectAdManager.Companion.log(builder.toString());
        // Because of the short-circuit, the transition is tried only for a ShowableAd. The connect
        // job is cancelled only if the state machine accepts the move; otherwise the poll loop
        // keeps running.
        if (this.showableAdLoaded && stateMachine.state.transition(stateMachine, new MainScreenHandler())) {
            Job job = this.manager.connectJob;
            if (job != null) {
                job.cancel((java.util.concurrent.CancellationException) null);
            }
        }
    }

    @Override
    public void onAdShown() {
    }
}
