/*
 * Runs the full-screen ad around VPN connect and disconnect. It owns an AdManager and a
 * ConnectAdListener, and shares one static StateContext with that listener. showConnectAd resets
 * the flags, forces IdleState and launches AdPollLoop as connectJob on the main dispatcher. The
 * VPN-ready event or a failed connect then moves the machine and calls showAdOnToggle.
 * showAdOnToggle pops a cached ad, launches ShowConnectAdTask, cancels the pending job and posts
 * the turn-on or turn-off event. showDisconnectFullscreenAd follows the same path through
 * DisconnectingState and AdRetryLoop.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import com.ixdevo.vpn.ad.AdActivity;
import com.ixdevo.vpn.ad.adenum.AdPosition;
import com.ixdevo.vpn.base.SuperVpn;
import com.ixdevo.vpn.home.ui.WelcomeActivity;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import app.ad.nativead.BaseAd;
import app.ad.nativead.BaseNativeAd;
import app.analytics.AnalyticsManager;
import app.home.ui.ConnectPresenter;
import app.net.util.NetUtils;
import app.profile.AppContextHolder;
import app.state.ConnectingState;
import app.state.DisconnectingState;
import app.state.IdleState;
import app.state.StateContext;
import app.state.TipState;
import app.util.CoroutineUtils;
import ad.loader.AdManager;
import app.analytics.DurationReporter;
import lib.framework.base.event.EventBus;
import com.gallarel.framework.util.storage.StorageHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class ConnectAdManager {
    /**
     * Shared logger; the static log method and ConnectAdListener both write through it.
     */
    public static final AdLogger Companion = new AdLogger(null);
    /**
     * Every progress line from these ad classes is appended to this file in StorageHelper's log
     * directory.
     */
    public static final File testLogFile = new File(StorageHelper.getLogDir(), "secondTestLogAd.log");
    @NotNull
    public static final StateContext stateMachine = new StateContext(new IdleState());
    public static boolean debugEnabled;
    // Set when leaving the server list allows the main back ad; the presenter consumes it on resume.
    public static boolean canShowAd;
    public static boolean logEnabled;
    public final AdManager adManager;
    /**
     * When false, showAdOnToggle hands straight to the presenter: no ad, no job cancellation, no
     * VPN event and no preload.
     */
    public boolean adsReady;
    public final ConnectAdListener connectListener;

    /**
     * The AdPollLoop job from showConnectAd. While it is active, further showConnectAd calls
     * return at once. onVpnReady, showAdOnToggle(true) and ConnectAdListener.onAdClicked cancel
     * it.
     */
    public Job connectJob;
    /**
     * The AdRetryLoop job; showAdOnToggle(false) cancels it.
     */
    public Job disconnectJob;
    public long lastAdLoadTime;
    public final ConnectPresenter mainPresenter;
    /**
     * Set by onVpnReady and cleared by showConnectAd; only when it is set does
     * showAdOnToggle(true) post the turn-on event.
     */
    public boolean sendTurnOnBroadcast;
    /**
     * Set by showConnectAd and read by ConnectAdListener.onAdReady to time connect-to-load.
     */
    public boolean connectAdPending;
    public boolean showtimeTiming;

    public ConnectAdManager(@NotNull ConnectPresenter connectPresenter) {
        this.mainPresenter = connectPresenter;
        this.adManager = new AdManager();
        // The listener keeps this manager so that its callbacks can read the flags and cancel
        // connectJob.
        this.connectListener = new ConnectAdListener(this);
    }

    public static void log(@NotNull String msg) {
        Companion.log(msg);
    }

    public final void loadConnectAd(boolean connecting) {
        // Loads through the shared listener, so the ready ad is cached under CONNECT_AD by
        // onAdReady rather than shown.
        this.adManager.load(SuperVpn.getAppContext(), AdPosition.CONNECT_AD, this.connectListener, false);
    }

    public final void onVpnReady(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (Objects.equals(intent.getAction(), "com.darkmagic.android.framework.message.event.ACTION_vpn_ready")) {
            this.sendTurnOnBroadcast = true;
            StringBuilder builder = new StringBuilder("VPN_CONNECT_PREPARE ");
            builder.append(stateMachine.state.getClass().getName());
            builder.append("  ConnectSuccessState");
            NetUtils.appendLogLine(builder.toString(), testLogFile);
            // The ad and the job cancellation follow only if the state machine accepts
            // ConnectingState. Because sendTurnOnBroadcast is set just above, showAdOnToggle(true)
            // will post the turn-on event.
            if (stateMachine.state.transition(stateMachine, new ConnectingState(this.mainPresenter.view))) {
                this.showAdOnToggle(true);
                Job job = this.connectJob;
                if (job != null) {
                    job.cancel((java.util.concurrent.CancellationException) null);
                }
            }
        }
    }

    public final void preloadAd(@NotNull Context context, @NotNull AdPosition adPosition) {
        this.adManager.preload(context, adPosition);
    }

    public final void showAdOnToggle(boolean connecting) {
        String functionEvent;
        if (!this.adsReady) {
            this.mainPresenter.proceedWithoutAd(connecting);
            return;
        }
        if (WelcomeActivity.isAlive) {
            // compareAndSet raises the splash request only if it is not already raised. If the
            // presenter then shows the splash, this returns before any ad, event or preload.
            AppContextHolder.splashRequested.compareAndSet(false, true);
            if (this.mainPresenter.showSplashIfNeeded(null)) {
                StringBuilder builder = new StringBuilder("showAd isShowSplash ");
                builder.append(WelcomeActivity.isAlive);
                NetUtils.appendLogLine(builder.toString(), testLogFile);
                return;
            }
        }
        AdPosition position = AdPosition.CONNECT_AD;
        // popAd takes the cached ad, and null means none was ready. A miss is logged as "fail",
        // but the flow still goes on to the job and event steps below.
        BaseAd ad = AdManager.Companion.popAd(position, this.connectListener);
        if (ad != null) {
            if (connecting) {
                functionEvent = "connect_function";
            } else {
                functionEvent = "disconnect_function";
            }
            AnalyticsManager.getInstance().logFirebaseParam(functionEvent, "result", "success");
            // Launched in GlobalScope on the main dispatcher, so the show is not tied to the
            // caller's lifetime.
            kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new ShowConnectAdTask(this, ad, connecting));
        } else {
            AnalyticsManager.getInstance().logFirebaseParam(connecting ? "connect_function" : "disconnect_function", "result", "fail");
        }
        // These steps run whether or not an ad was popped. On disconnect, the turn-off event is
        // posted every time; on connect, turn-on is posted only when onVpnReady flagged it.
        if (connecting) {
            Job job = this.connectJob;
            if (job != null) {
                job.cancel((java.util.concurrent.CancellationException) null);
            }
            if (this.sendTurnOnBroadcast) {
                EventBus.post("com.darkmagic.android.framework.message.event.ACTION_turn_on_vpn");
            }
        } else {
            Job job = this.disconnectJob;
            if (job != null) {
                job.cancel((java.util.concurrent.CancellationException) null);
            }
            EventBus.post("com.darkmagic.android.framework.message.event.ACTION_turn_off_vpn");
        }
        // Preloads the next connect ad after the pop, so a later toggle can find one in the cache.
        this.adManager.preload(SuperVpn.getAppContext(), position);
    }

    public final void showConnectAd() {
        Job job = this.connectJob;
        // Guard against re-entry: while a poll loop is active, nothing is reset and no second loop
        // starts.
        if (job != null && job.isActive()) {
            return;
        }
        this.showtimeTiming = false;
        this.sendTurnOnBroadcast = false;
        this.connectAdPending = true;
        NetUtils.appendLogLine("showConnectAd-----------------", testLogFile);
        // setState skips the transition rules, so the machine is forced to Idle from whatever
        // state it was in.
        stateMachine.setState(new IdleState());
        this.connectJob = kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new AdPollLoop(this));
    }

    /**
     * The disconnect counterpart of showConnectAd: the state machine starts from Disconnecting and
     * AdRetryLoop shows the connect ad, if one comes within 5 s, before turning the VPN off.
     */
    public final void showDisconnectFullscreenAd() {
        NetUtils.appendLogLine("showDisconnectAd-----------------", testLogFile);
        stateMachine.setState(new DisconnectingState(this.mainPresenter.view));
        // This path has no active-job check; each call starts a new AdRetryLoop and stores it as
        // disconnectJob.
        this.disconnectJob = kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new AdRetryLoop(this));
    }

    /**
     * A failed connect: the tip runs once the connect ad is done (TipState and RetryStateHandler
     * keep it until the move to MainScreenHandler).
     */
    public final void setConnectFailed(@NotNull Function0<Unit> tipAction) {
        NetUtils.appendLogLine("connectFailed " + stateMachine.state.getClass().getName(), testLogFile);
        // The ad flow runs only if the machine accepts TipState. It runs as a connect, so
        // connectJob is cancelled and turn-on is posted if flagged.
        if (stateMachine.state.transition(stateMachine, new TipState(tipAction))) {
            showAdOnToggle(true);
        }
    }

    /**
     * A native connect ad is shown full screen in AdActivity.
     */
    public final void openAdActivity(@NotNull BaseNativeAd ad, boolean connecting) {
        AdActivity.Companion.startAd(SuperVpn.getAppContext(), connecting, ad, AdPosition.CONNECT_AD);
    }
}
