/*
 * Drives the home screen's VPN connect and disconnect flow. It listens on EventBus for network
 * changes, re-login and turn-on/turn-off requests, and binds the VPN service through
 * serviceConnection. Connect requests run through dealStartConnect and doConnect, or through
 * startSmartAttempt for smart connect, and each asks ApiParams for connect options with its own
 * result handler. For non-VIP users, adPresenter places ads between the user's action and the
 * service call; VIP users skip them. Connection state is shared through AppContextHolder, and
 * failures come back through onConnectFailure, which shows an error through checkNetwork or passes
 * it to the ad manager.
 */
package app.home.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.proxy.core.aidl.IVpnService
import com.proxy.core.bg.BaseService
import com.ixdevo.vpn.ad.adenum.AdPosition
import app.ad.nativead.BaseAd
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.connect.StatisticFilter
import com.ixdevo.vpn.home.ui.MainActivity
import org.json.JSONArray
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsTimestamps
import app.dialog.ErrorTipDialog
import app.util.CoroutineUtils
import app.ads.ConnectAdManager
import app.ads.MainBackAdListener
import app.ads.MainNativeAdListener
import app.config2.MainConfig
import app.delay.DelayReporter
import app.account.sync.ApiParams
import app.account.sync.ConfigLaunchTask
import app.config.ProfileConfig
import app.config.ProfileData
import app.server.config.ServerConfig
import app.account.ui.AdSdk
import lib.framework.base.event.EventBus
import app.ui.presenter.ViewPresenter
import app.tracker.binder.ConnectionCallback
import app.tracker.binder.VpnConnection
import app.profile.AppContextHolder
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import java.util.Random
import unnamed.UpgradeHandler
import unnamed.DomainResolveCallback
import unnamed.MainActivityAction
import unnamed.MainActivityParamAction

class ConnectPresenter(
    view: ActivityCallback
) : ViewPresenter<ActivityCallback>(view), ConnectionCallback {

    @JvmField var connectStartTime: Long = 0L
    /**
     * The view must be a DarkmagicMVPAppCompatActivity, or the cast throws when the presenter is
     * built.
     */
    @JvmField val activity: Activity = view as DarkmagicMVPAppCompatActivity<*>
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the presenter must be
     * created on a thread that has one, such as the main thread.
     */
    private val handler = Handler()
    /**
     * Bound in onCreate and released in onDestroy; its service is null while unbound, which is why
     * every use goes through a safe call.
     */
    @JvmField val serviceConnection = VpnConnection(handler, true)
    @JvmField var isResumed: Boolean = false
    /**
     * Set from profile.autoConnect by connectToServer and forced true by startSmartConnect;
     * onConnectFailure passes it to DelayReporter.
     */
    @JvmField var isSmartConnect: Boolean = false
    /**
     * Reset to 0 by startSmartConnect and incremented at the top of each startSmartAttempt, so the
     * first attempt counts as 1.
     */
    var smartTryCount = 0
    /**
     * Cleared by startSmartConnect and sent as a JSONArray by startSmartAttempt; when null, both
     * steps are skipped.
     */
    @JvmField var requestIdList: ArrayList<String>? = ArrayList()
    /**
     * Together with networkUnavailable, this gates the upgrade-check retry in onReceive;
     * startNetworkCheck sets both when it finds no network.
     */
    private var connectCheckedByDomain = true
    /**
     * True when a smart connect began from a Connected state and so has to disconnect first;
     * connectToServer copies its reconnect argument here.
     */
    @JvmField var reconnectFlag = false
    /**
     * Cleared by connectToServer and set only when dealStartConnect gets rest while the state is
     * Connected.
     */
    @JvmField var pendingRestart = false
    private var networkUnavailable = false
    /**
     * Passed to DelayReporter in onConnectFailure; it stays -1 unless set from outside.
     */
    var connectSource = -1
    var serverIndex = 0

    /**
     * Gets this presenter so it can call back when an ad finishes or a connect fails.
     */
    val adPresenter = ConnectAdManager(this)

    /**
     * Handles the four actions registered in onCreate; any other action is ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.darkmagic.android.framework.message.event.ACTION_network_changed" -> {
                // The view hears about every network change, even when the retry below is skipped.
                runOnView(NetworkChangedAction)
                // Continues only after startNetworkCheck has found no network, so later changes
                // don't repeat the upgrade check.
                if (!connectCheckedByDomain || !networkUnavailable)
                    return
                val cm = BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
                val isConnected: Boolean = activeNetwork?.isConnectedOrConnecting == true
                if (isConnected) {
                    // Clearing this flag makes the retry happen once: every later network change
                    // returns early at the check above.
                    connectCheckedByDomain = false
                    ApiParams.instance.checkUpgrade(UpgradeHandler(1, this))
                }
            }
            "com.darkmagic.android.framework.message.event.ACTION_re_login" -> {
                // A re-login arriving while Connected tells the view it is stopping and keeps the
                // connected flag set.
                if (AppContextHolder.state == BaseService.State.Connected) {
                    runOnView(MainActivityAction.stopping)
                    AppContextHolder.connected = true
                }
            }
            "com.darkmagic.android.framework.message.event.ACTION_turn_on_vpn" -> {
                toggleVpn()
            }
            "com.darkmagic.android.framework.message.event.ACTION_turn_off_vpn" -> {
                // With no bound service the stop call is skipped, but the connected flag is still
                // cleared.
                val vpnService = serviceConnection.service
                vpnService?.onStopClicked()
                AppContextHolder.connected = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_network_changed", ::onReceive)
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_re_login", ::onReceive)
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_turn_on_vpn", ::onReceive)
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_turn_off_vpn", ::onReceive)
        // The auto-disconnect delay is read once, at bind time; it is 0 when "auto_dc" is unset or
        // malformed.
        serviceConnection.bind(activity, getAutoDisconnectDelay(), this)
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_vpn_ready", adPresenter::onVpnReady)
        // This flag lives in the companion object and is shared by every presenter, so it is reset
        // here to let this screen's startNetworkCheck run again.
        networkCheckStarted = false
        ApiParams.instance.fetchMarquee(DomainResolveCallback(1, this))
        val preferences = MainConfig.getInstance()
        // "fua" is written only while it still reads 0, so the first stored timestamp is kept.
        val fua = preferences.getLong("fua", 0)
        if (fua == 0L) {
            preferences.putLong("fua", System.currentTimeMillis())
        }
    }

    override fun onDestroy() {
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_network_changed", ::onReceive)
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_re_login", ::onReceive)
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_turn_on_vpn", ::onReceive)
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_turn_off_vpn", ::onReceive)
        // Releases the service binding before the base class tears down.
        serviceConnection.disconnect(activity)
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_vpn_ready", adPresenter::onVpnReady)
        super.onDestroy()
    }

    override fun onStop() {
        // Once ads are marked not ready, a connect or disconnect goes through proceedWithoutAd.
        adPresenter.adsReady = false
    }

    override fun onResume() {
        isResumed = true
        val isVip = AdSdk.getInstance().isVip()
        adPresenter.adsReady = true
        if (!isVip) {
            // canShowAd is a shared one-shot flag; it is cleared before the load, so the back ad
            // loads once until something sets the flag again.
            if (ConnectAdManager.canShowAd) {
                ConnectAdManager.canShowAd = false
                adPresenter.adManager.load(SuperVpn.getAppContext(), AdPosition.MAIN_BACK_AD, MainBackAdListener(), true)
            }
            // Reloads the main native ad once 5 minutes (300000 ms) have passed since the last
            // load; a lastAdLoadTime of 0 always passes.
            if (System.currentTimeMillis() - adPresenter.lastAdLoadTime >= 60 * 5 * 1000) {
                adPresenter.adManager.load(SuperVpn.getAppContext(), AdPosition.MAIN_NATIVE, MainNativeAdListener(adPresenter), false)
            }
            adPresenter.preloadAd(SuperVpn.getAppContext(), AdPosition.RESULT_NATIVE_AD)
        }
    }

    override fun onPause() {
        isResumed = false
    }

    fun toggleVpn() {
        // getAndSet reads and clears the connecting flag atomically. If a connect was underway,
        // this call cancels it by marking the state Stopped instead of starting the service.
        if (AppContextHolder.connecting.getAndSet(false)) {
            AppContextHolder.state = BaseService.State.Stopped
            return
        }
        AppContextHolder.startVpnService()
        // The success event is logged when the service is started, not when it reports Connected.
        reportConnectResult(true)
        connectStartTime = System.currentTimeMillis()
    }

    /**
     * Without ads ready (the screen is stopped) the connect or disconnect goes on at once.
     */
    fun proceedWithoutAd(connecting: Boolean) {
        // Posts the same events that onReceive handles, so turning on ends in toggleVpn and
        // turning off ends in the service's onStopClicked.
        EventBus.post(
            if (!connecting) "com.darkmagic.android.framework.message.event.ACTION_turn_off_vpn"
            else "com.darkmagic.android.framework.message.event.ACTION_turn_on_vpn"
        )
    }

    /**
     * The welcome screen shows its own loading ad and never takes the connect ad's place.
     */
    fun showSplashIfNeeded(ad: BaseAd?): Boolean = false

    /**
     * Returns true while a connect is marked in progress, after telling the view;
     * startSmartAttempt and checkNetwork stop when it does. The flag is left as it is.
     */
    fun cancelPendingConnect(errMsg: String?): Boolean {
        if (AppContextHolder.connecting.get()) {
            runOnView(MainActivityParamAction(0, errMsg))
            return true
        }
        return false
    }

    // "auto_dc" holds "min-max" in minutes; returns a random delay between them in milliseconds
    fun getAutoDisconnectDelay(): Long {
        val defaultPref = MainConfig.getInstance()

        val range = defaultPref.getString("auto_dc", "")

        if (range != null && range.contains("-")) {
            val parts: List<String> = range.split("-")
            if (parts.size == 2) {
                try {
                    val startMinutes = parts[0].toInt()
                    val endMinutes = parts[1].toInt()
                    if (startMinutes > 0 && endMinutes > 0) {
                        // With "10-30", nextInt(20) gives 0..19, plus 10 gives 10..29 minutes, and
                        // times 60 gives 600..1740 s. With "5-5" the result is 300 s.
                        val offset = if (startMinutes == endMinutes) startMinutes * 60 else (Random().nextInt(Math.abs(endMinutes - startMinutes)) + startMinutes) * 60
                        // 300 s times 1000 gives 300000 ms. An empty value, a missing dash, extra
                        // dashes, text that is not a number, or a zero or negative end all fall
                        // through to 0.
                        return offset * 1000L
                    }
                } catch (e: Exception) {
                }
            }
        }
        return 0
    }

    fun doConnect(profile: ProfileData, rest: Boolean) {
        // For non-VIP users the connect ad is shown before the request is sent.
        if (!(view as MainActivity).isVip) adPresenter.showConnectAd()
        // checkNetwork measures failure time from this stamp in every mode except smart.
        AnalyticsTimestamps.endTime = System.currentTimeMillis()
        ProfileConfig.getInstance().putInt("conn_r", 0)
        // The result arrives in ConnectResultHandler.
        ApiParams.instance.fetchConnectOptions(profile, rest, ConnectResultHandler(this))
    }

    fun connectToServer(profile: ProfileData, reconnect: Boolean, stage: String) {
        val isVIP = (view as MainActivity).isVip
        val ps: String? = profile.region
        val connected = AppContextHolder.connected
        isSmartConnect = profile.autoConnect
        // When not connected, a non-VIP user picking a "premium" region gets a toast and the tip
        // is hidden; nothing else happens.
        if (!connected && !isVIP && "premium" == ps) {
            CoroutineUtils.showToast(BaseApplication.getInstance(), "Invalid")
            runOnView(MainActivityAction.hideTip)
            return
        }
        if (!isVIP) {
            adPresenter.preloadAd(BaseApplication.getInstance(), AdPosition.RESULT_NATIVE_AD)
            adPresenter.preloadAd(BaseApplication.getInstance(), AdPosition.LOADING_AD)
        }
        this.reconnectFlag = reconnect
        this.pendingRestart = false
        // Only the log line differs between the two branches; dealStartConnect decides between
        // connecting and disconnecting from AppContextHolder.state.
        if (!connected || reconnect) {
            StatisticFilter.log(info = "to connect isSmart:$isSmartConnect $ps from: $stage")
            dealStartConnect(profile, false)
        } else {
            StatisticFilter.log(info = "to disconnect from: $stage")
            dealStartConnect(profile, false)
        }
    }

    fun startSmartConnect(stage: String) {
        isSmartConnect = true
        // Shared mode used by reportConnectResult and checkNetwork.
        connectMode = "smart"
        smartTryCount = 0
        requestIdList?.clear()
        ConnectAdManager.log("startSmartConnect " + AppContextHolder.state.name)
        // When already Connected, this call only disconnects, with reconnectFlag set so the smart
        // connect can follow.
        if (AppContextHolder.state == BaseService.State.Connected) {
            reconnectFlag = true
            disconnect()
        } else {
            reconnectFlag = false
            runOnView(MainActivityAction.retryConnecting)
            StatisticFilter.log(info = "to smart connect from: $stage")
            // checkNetwork measures smart-mode failure time from this stamp.
            AnalyticsTimestamps.startTime = System.currentTimeMillis()
            startSmartAttempt()
        }
    }

    fun disconnect() {
        // The state becomes Stopping before any ad or stop call, so a toggle during the ad sees a
        // disconnect in progress.
        AppContextHolder.state = BaseService.State.Stopping
        runOnView(MainActivityAction.disconnecting)
        if ((view as MainActivity).isVip) {
            // VIP users see no disconnect ad, so the stop goes to the service at once.
            serviceConnection.service?.onStopClicked()
            AppContextHolder.connected = false
        } else {
            // For non-VIP users the disconnect goes through the fullscreen ad flow.
            adPresenter.showDisconnectFullscreenAd()
        }
    }

    fun reportConnectResult(connected: Boolean) {
        // For example, mode "direct" with a failed connect logs "df". An empty or unknown mode
        // gives "" and nothing is logged.
        val eventId = when (connectMode) {
            "smart" -> if (connected) "ss" else "sf"
            "direct" -> if (connected) "ds" else "df"
            "choose" -> if (connected) "cs" else "cf"
            else -> ""
        }
        if (eventId.isNotEmpty()) {
            AnalyticsManager.getInstance().logEvent(eventId)
        }
    }

    private fun dealStartConnect(profile: ProfileData, rest: Boolean) {
        ConnectAdManager.log("dealStartConnect " + AppContextHolder.state.name)
        // When Connected, this call only disconnects and does not start the new connection itself.
        if (AppContextHolder.state == BaseService.State.Connected) {
            if (rest) {
                pendingRestart = true
            }
            disconnect()
        } else {
            runOnView(MainActivityAction.connecting)
            doConnect(profile, rest)
        }
    }

    // Checks the network once; without a connection the check is retried on the next network change
    fun startNetworkCheck(enabled: Boolean) {
        // Runs only once while networkCheckStarted is set; the flag is shared across presenters
        // and reset in onCreate.
        if (enabled && !networkCheckStarted) {
            networkCheckStarted = true
            val cm = BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            if (activeNetwork?.isConnectedOrConnecting != true) {
                // These flags let onReceive retry only the upgrade check on the next network
                // change; the server list, config and announcement calls below are not retried
                // there.
                networkUnavailable = true
                connectCheckedByDomain = true
                return
            }
            ApiParams.instance.checkUpgrade(UpgradeHandler(0, this))
            ApiParams.instance.refreshServerList { }
            ConfigLaunchTask(GlobalScope).run()
            ApiParams.instance.fetchAnnouncement(AnnouncementHandler(this))
        }
    }

    fun startSmartAttempt() {
        smartTryCount++
        if (cancelPendingConnect("Trying $smartTryCount smartConnection, but canceled!!!")) return
        if (!(view as MainActivity).isVip) {
            adPresenter.preloadAd(BaseApplication.getInstance(), AdPosition.RESULT_NATIVE_AD)
            adPresenter.preloadAd(BaseApplication.getInstance(), AdPosition.LOADING_AD)
            adPresenter.showConnectAd()
        }
        ProfileConfig.getInstance().putInt("conn_r", 0)
        // Sends the ids in requestIdList, which is empty right after startSmartConnect clears it;
        // the answer goes to SmartConnectResultHandler.
        ApiParams.instance.fetchConnectOptions(JSONArray().apply { requestIdList?.forEach { put(it) } }, SmartConnectResultHandler(this))
    }

    fun checkNetwork(code: Int, reconnect: Boolean, htag: String, errMsg: String?) {
        // Skips both the dialog and the cleanup below when a connect is still marked in progress.
        if (cancelPendingConnect(null)) return
        when (code) {
            400, 500 -> {
                val title = activity.getString(R.string.connection_failed)
                val content = activity.getString(R.string.ufo_server_fail, activity.getString(R.string.home_email))
                showErrorDialog(title, content, true, "$htag($code)")
            }
            502, 504 -> {
                val title = activity.getString(R.string.server_full)
                val content = activity.getString(R.string.server_busy_later)
                showErrorDialog(title, content, true, "$htag($code)")
            }
            10004 -> {
                // This code and 10043 show no dialog here; the view handles them.
                runOnView(MainActivityParamAction(4, this))
            }
            10030 -> {
                val title = activity.getString(R.string.connect_limit_title)
                val content = String.format(activity.getString(R.string.connect_limit_detail), if (errMsg == null) "some" else errMsg)
                val neutralBtnTxt = activity.getString(R.string.i_know)
                ErrorTipDialog(activity, R.style.MyDialog).setContent(title, R.color.error_tip_title, 0, content, 1, true, true, neutralBtnTxt, R.color.app_theme, activity.getString(R.string.reset_pwd), R.color.account_text, false).apply {
                    listener = ResetPasswordDialogCallback(this@ConnectPresenter)
                }.show()
            }
            10040, 404 -> {
                val title = activity.getString(R.string.server_full)
                val content = if (reconnect) activity.getString(R.string.server_busy_later) else activity.getString(R.string.server_busy_another)
                showErrorDialog(title, content, true, "$htag($code)")
            }
            10045 -> {
                startSmartConnect("this city-server was closed")
            }
            10070, 403 -> {
                runOnView(MainActivityAction.forbiddenTip)
            }
            10042 -> {
                val title = activity.getString(R.string.server_full)
                val content = activity.getString(R.string.server_busy_another)
                showErrorDialog(title, content, true, "$htag($code)")
            }
            10043 -> {
                if (errMsg != null) {
                    runOnView(MainActivityParamAction(2, errMsg))
                }
            }
            else -> {
                val title = activity.getString(R.string.connection_failed)
                val content = activity.getString(R.string.no_network_tip, activity.getString(R.string.home_email))
                // Unknown codes are tagged -1 and shown with the detail text not centered.
                showErrorDialog(title, content, false, "$htag(-1)")
            }
        }

        // Unless cancelled above, every code ends by telling the view it stopped and posting
        // connect stage 3.
        runOnView(MainActivityAction.stopped)
        EventBus.post("com.darkmagic.android.framework.message.event.ACTION_connect_progress", "connect_stage", 3)
        var cost = System.currentTimeMillis()
        // Smart mode measures from startTime and every other mode from endTime.
        cost -= if (connectMode != "smart") AnalyticsTimestamps.endTime else AnalyticsTimestamps.startTime
        // Rounds up to whole seconds: 4200 ms gives 4200 / 1000 + 1 = 5, and 5000 ms gives 6.
        AnalyticsManager.getInstance().logEventWithParam("connect_to_resultshow", "spend", (cost / 1000 + 1L).toString())
    }

    private fun showErrorDialog(title: String?, content: String?, centerDetail: Boolean, errorInfo: String) {
        // Nothing is shown once the activity is finishing or destroyed; otherwise the dialog is
        // built on the UI thread.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.runOnUiThread {
                ErrorTipRunnable(this@ConnectPresenter, title, content, centerDetail, activity, errorInfo).run()
            }
        }
    }

    override fun fetchServiceState(svr: IVpnService) {
        val state = try {
            // The service reports its state as an ordinal into BaseService.State. A dead binder
            // counts as Idle, and the view and AppContextHolder both get the result.
            BaseService.State.values()[svr.state]
        } catch (ignored: DeadObjectException) {
            BaseService.State.Idle
        }
        runOnView(MainActivityParamAction(8, state))
        AppContextHolder.state = state
    }

    fun syncServiceState() {
        // Does nothing while the service is unbound.
        serviceConnection.service?.let { fetchServiceState(it) }
    }

    companion object {
        /**
         * Shared by every presenter; reportConnectResult recognizes "smart", "direct" and
         * "choose".
         */
        var connectMode = ""

        private var networkCheckStarted: Boolean = false

        fun onConnectFailure(presenter: ConnectPresenter, code: Int, reconnect: Boolean, retryable: Boolean, htag: String, errMsg: String?, randTag: Long) {
            // In the background, a failure only resynchronizes the service state; no dialog or
            // event is produced.
            if (SuperVpn.getInstance().isForeground()) {
                DelayReporter.reportUsageDefault(DelayReporter.INSTANCE, presenter.connectSource, null, presenter.isSmartConnect, 0L, null, 16)
                if ((presenter.view as MainActivity).isVip)
                    presenter.checkNetwork(code, reconnect, htag, errMsg)
                else
                    presenter.adPresenter.setConnectFailed(ConnectRetryLambda(presenter, code, reconnect, retryable, htag, errMsg, randTag))
                presenter.reportConnectResult(false)
            } else {
                presenter.syncServiceState()
            }
        }
    }

}
