package app.ads;

import android.content.Context;
import android.content.Intent;

import com.ixdevo.vpn.ad.adenum.AdPosition;
import com.ixdevo.vpn.base.SuperVpn;
import com.ixdevo.vpn.home.ui.WelcomeActivity;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import app.ad.nativead.BaseAd;
import app.analytics.AnalyticsManager;
import app.home.ui.ConnectPresenter;
import app.net.util.NetUtils;
import app.profile.AppContextHolder;
import app.state.ConnectingState;
import app.state.IdleState;
import app.state.StateContext;
import app.util.CoroutineUtils;
import ad.loader.AdManager;
import ad.loader.AdPoolManager;
import common.DurationReporter;
import framework.event.EventBus;
import framework.log.DomainLog;

import w0.a.f1;
import w0.a.n1;
import w0.a.x2.p;

/**
 * Coordinates connect and disconnect ads with VPN toggling. The state machine and log file are
 * static, so every instance shares them.
 */
public final class ConnectAdManager {
    public static final AdLogger Companion = new AdLogger(null);
    public static final File testLogFile = new File(DomainLog.getLogDir(), "secondTestLogAd.log");
    @NotNull
    public static final StateContext stateMachine = new StateContext(new IdleState());
    public static boolean debugEnabled;
    public static boolean logEnabled;
    public final AdManager adManager;
    public boolean adsReady;
    public final ConnectAdListener connectListener;

    public n1 connectJob;
    public n1 disconnectJob;
    public long lastAdLoadTime;
    public final ConnectPresenter mainPresenter;
    public boolean sendTurnOnBroadcast;
    public boolean connectAdPending;
    public boolean showtimeTiming;

    public ConnectAdManager(@NotNull ConnectPresenter connectPresenter) {
        this.mainPresenter = connectPresenter;
        this.adManager = new AdManager();
        this.connectListener = new ConnectAdListener(this);
    }

    public static final void loadConnectAd(ConnectAdManager manager, boolean flag) {
        AdPosition position = AdPosition.CONNECT_AD;
        AdManager adManager = manager.adManager;
        Context context = SuperVpn.getAppContext();
        ConnectAdListener listener = manager.connectListener;
        adManager.loadAd(context, position, listener, false);
    }

    public static final void onVpnReady(ConnectAdManager manager, Context context, Intent intent) {
        // Only the vpn-ready action is handled; any other intent is ignored.
        if (Objects.equals(intent.getAction(), "com.darkmagic.android.framework.message.event.ACTION_vpn_ready")) {
            // Set before the transition so the showAdOnToggle call below sends the turn-on
            // broadcast.
            manager.sendTurnOnBroadcast = true;
            StringBuilder builder = DurationReporter.newBuilder("VPN_CONNECT_PREPARE ");
            builder.append(stateMachine.state.getClass().getName());
            builder.append("  ConnectSuccessState");
            String message = builder.toString();
            NetUtils.appendLogLine(message, testLogFile);
            // The ad is shown and the connect job cancelled only when the move to ConnectingState
            // is accepted. A rejected transition does nothing more.
            if (stateMachine.state.transition(stateMachine, new ConnectingState(manager.mainPresenter.view))) {
                manager.showAdOnToggle(true);
                n1 job = manager.connectJob;
                if (job != null) {
                    CoroutineUtils.cancel(job, null, 1, null);
                }
            }
        }
    }

    public final void preloadAd(@NotNull Context context, @NotNull AdPosition adPosition) {
        this.adManager.preload(context, adPosition);
    }

    public final void showAdOnToggle(boolean connecting) {
        String str;
        // With no ads ready, the presenter proceeds on its own. No broadcast, job cancellation or
        // preload happens here.
        if (!this.adsReady) {
            this.mainPresenter.proceedWithoutAd();
            return;
        }
        if (WelcomeActivity.isAlive) {
            // Marks the splash as requested; the flag only ever goes from false to true.
            AppContextHolder.splashRequested.compareAndSet(false, true);
            if (this.mainPresenter.showSplashIfNeeded(null)) {
                StringBuilder builder = DurationReporter.newBuilder("showAd isShowSplash ");
                builder.append(WelcomeActivity.isAlive);
                String message = builder.toString();
                NetUtils.appendLogLine(message, testLogFile);
                // An early return while the splash shows skips the ad pop, job cancellation,
                // broadcasts and preload.
                return;
            }
        }
        AdPoolManager poolManager = AdManager.Companion;
        AdPosition position = AdPosition.CONNECT_AD;
        // The popped ad reports its events to connectListener.
        BaseAd popAd = poolManager.popAd(position, this.connectListener);
        if (popAd != null) {
            if (connecting) {
                str = "connect_function";
            } else {
                str = "disconnect_function";
            }
            AnalyticsManager.getInstance().logFirebaseParam(str, "result", "success");
            // The ad is shown in a separate coroutine, so the broadcasts below do not wait for it.
            CoroutineUtils.launch(f1.f, p.b, null, new SkipAdActivityTask(this, popAd, connecting, null), 2, null);
        } else {
            AnalyticsManager.getInstance().logFirebaseParam(connecting ? "connect_function" : "disconnect_function", "result", "fail");
        }
        if (connecting) {
            n1 job = this.connectJob;
            if (job != null) {
                CoroutineUtils.cancel(job, null, 1, null);
            }
            // Turn-on is sent only after onVpnReady has set the flag. showConnectAd clears it for
            // each attempt.
            if (this.sendTurnOnBroadcast) {
                EventBus.send("com.darkmagic.android.framework.message.event.ACTION_turn_on_vpn");
            }
        } else {
            n1 job = this.disconnectJob;
            if (job != null) {
                CoroutineUtils.cancel(job, null, 1, null);
            }
            // Turn-off is always sent on disconnect, whether or not an ad was available.
            EventBus.send("com.darkmagic.android.framework.message.event.ACTION_turn_off_vpn");
        }
        Context appContext = SuperVpn.getAppContext();
        // Refills CONNECT_AD after both a shown ad and a missing one.
        this.adManager.preload(appContext, position);
    }

    public final void showConnectAd() {
        n1 job = this.connectJob;
        // An active connect job means a poll loop is already running, so a second one is not
        // started.
        if (job != null && job.isActive()) {
            return;
        }
        // Flags are reset per attempt so values from an earlier attempt do not leak into timing or
        // broadcasts.
        this.showtimeTiming = false;
        this.sendTurnOnBroadcast = false;
        this.connectAdPending = true;
        NetUtils.appendLogLine("showConnectAd-----------------", testLogFile);
        // The state machine restarts from Idle for each connect attempt.
        stateMachine.setState(new IdleState());
        f1 scope = f1.f;
        // The job is kept so onVpnReady, showAdOnToggle and onAdClicked can cancel it.
        this.connectJob = CoroutineUtils.launch(scope, p.b, null, new AdPollLoop(this, null), 2, null);
    }
}
