/*
 * Drives the home screen of the VPN client. Taps on the big connect button, results from the
 * location picker and bus events become connect, stop or reconnect requests handed to
 * ConnectPresenter. The presenter calls back through updateUiState, which repaints the button,
 * labels and progress bar. The chosen server lives in serverInfo: it is saved as one comma-joined
 * preference string when picked and parsed back in onCreate. Pop-up panels are inflated lazily
 * from ViewStubs and pushed onto backStack, so the back key closes the newest one first.
 * AppContextHolder.uiState, written at the top of updateUiState, is what connect and the result
 * handling read to decide what a tap means.
 */
package com.ixdevo.vpn.home.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.proxy.core.bg.BaseService
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.connect.StatisticFilter
import com.ixdevo.vpn.connect.api.entity.UpgradeInfo
import com.ixdevo.vpn.home.view.ConnectSwitch
import com.ixdevo.vpn.location.ui.ChooseNewActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity
import com.ixdevo.vpn.slide.SlideActivity
import com.ixdevo.vpn.slide.log.LogActivity
import com.ixdevo.vpn.sticker.ui.StickerPacksListActivity

import lib.framework.base.event.EventBus
import app.account.ui.AdSdk
import app.account.ui.PlanStore
import app.server.config.ServerConfig
import app.analytics.AnalyticsManager
import app.dialog.ErrorTipDialog
import app.profile.AppContextHolder
import app.profile.changeServiceState
import app.ui.LoadingOverlay
import app.config2.MainConfig
import app.config.ProfileConfig
import app.config.ProfileData
import app.analytics.DurationReporter
import app.home.ui.ActivityCallback
import app.home.ui.ConnectPresenter
import app.home.ui.ConnectServerAction
import app.home.ui.MainScreenMarker
import app.home.ui.LinkClickListener
import app.home.ui.MainProgressListener
import app.home.ui.ProgressHideAnimatorListener
import app.home.ui.RestoreDialogListener
import app.home.ui.SmartConnectAction
import vpn.ui.switchanim.HiddenViewStack

import unnamed.ConfigEnabler as AccountActions
import unnamed.MainClickListener

import org.json.JSONObject

class MainActivity : DarkmagicMVPAppCompatActivity<ConnectPresenter>(), ActivityCallback, MainScreenMarker,
    View.OnClickListener {

    /**
     * Process-wide flags. firstLaunch makes onCreate run FirstLaunchAction only for the first
     * MainActivity of the process. isActive is true from an onCreate that gets past the switch-app
     * check until onDestroy.
     */
    companion object {
        var firstLaunch = true
        var isActive = false
    }

    @JvmField var stubView: View? = null
    /**
     * Inflated from its ViewStub on first need and reused afterwards, like upgradeView and
     * disconnectView. Null means the panel has never been shown.
     */
    var warningView: View? = null
    var upgradeView: View? = null
    @JvmField var disconnectView: View? = null
    @JvmField var extraHelper: LoadingOverlay? = null
    /**
     * Set once the remotely configured switch-app notice is shown. From then on every back press
     * is swallowed.
     */
    var switchAppShown = false
    /**
     * False only while the service is Stopping. During that time, taps on connect and picker
     * results with code 3 are ignored until updateUiState reports another state.
     */
    var connectEnabled = true
    /**
     * Set by showUpgrade for a forced update. While it holds, onBackPressed will not dismiss the
     * visible upgrade panel.
     */
    var forceUpgrade = false
    /**
     * Read once at construction and refreshed on every onResume. Account events, protocol
     * reconnects, showResult and the picker's vip check all branch on it.
     */
    var isVip = AdSdk.getInstance().isVip()
    @JvmField val backStack =
        HiddenViewStack() // back key hierarchy stack, the element at the top will be removed first when key event arrives

    /**
     * 进度条
     */
    var progressAnimator: ValueAnimator? = null
    /**
     * Wall-clock time of the first Connecting or Stopping update in a run, or 0 when idle. The
     * check for 0 keeps the earliest timestamp, and Stopped or Connected reset it to 0.
     */
    var connectStartTime = 0L

    /**
     * Server the next connect will target. It is restored from the "c_prof_c" preference in
     * onCreate, overwritten field by field when the picker returns, and replaced by an autoConnect
     * profile in resetProfile.
     */
    var serverInfo = ProfileData()

    override fun createPresenter(): ConnectPresenter {
        return ConnectPresenter(this)
    }

    /**
     * Single handler for the three bus actions registered in onCreate. An intent without an action
     * is ignored.
     */
    private fun onReceive(context: Context, intent: Intent) {
        when (intent.action ?: return) {
            "com.darkmagic.android.framework.message.event.ACTION_connect_progress" -> {
                val stage = intent.getIntExtra("connect_stage", 0)
                // Stages only push the bar forward. Stage 0 aims at 600 over 1 s, stage 1 at 800
                // over 5 s, stage 2 at 1000 over 0.5 s and marks completion, and stage 3 hides the
                // bar. Because animateProgress skips targets at or below the current value, a late
                // stage 0 arriving when the bar is at 800 changes nothing.
                when (stage) {
                    0 -> {
                        animateProgress(600, 1000L, false)
                    }

                    1 -> {
                        animateProgress(800, 5000L, false)
                    }

                    2 -> {
                        animateProgress(1000, 500L, true)
                    }

                    3 -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
                    }
                }
            }

            "com.darkmagic.android.framework.message.event.ACTION_account" -> {
                // VIP accounts always get ENABLE_MAIN. Other accounts get ENABLE_ALT when the
                // event carries a non-zero keyTip and ENABLE_THIRD when it is 0 or absent.
                if (isVip) usePresenter(
                    AccountActions.ENABLE_MAIN
                )
                else {
                    val from = intent.getIntExtra("keyTip", 0)
                    if (from != 0) usePresenter(
                        AccountActions.ENABLE_ALT
                    )
                    else usePresenter(
                        AccountActions.ENABLE_THIRD
                    )
                }
            }

            "com.darkmagic.android.framework.message.event.ACTION_protocol_changed" -> {
                // Reconnects to the current serverInfo, passing the current isVip value as the
                // isConnect argument.
                reconnect(isVip, "Protocol reconnect")
            }
        }
    }

    /**
     * Handles a tap on the big button. The order matters: VPN consent comes first, because a
     * missing consent launches the system dialog and its result calls connect again. Then the
     * connectEnabled gate applies, then the meaning of the tap follows from the current uiState.
     */
    fun connect(testUrl: String = "direct") {
        if (!checkVpnPermission()) return
        if (!connectEnabled) return
        when (AppContextHolder.uiState) {
            BaseService.State.Connecting -> {
                // A tap while Connecting stops the attempt, but only when a network is present.
                // The connecting flag's getAndSet lets only the first of several taps request
                // Stopping.
                if (checkNetwork()) return
                //正在连接，强制关闭
                if (!AppContextHolder.connecting.getAndSet(true)) changeServiceState(
                    BaseService.State.Stopping
                )
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE

                return
            }

            BaseService.State.Connected -> {
                // The disconnect confirmation is inflated and wired once. Its cancel and confirm
                // buttons share MainClickListener with indexes 0 and 1, and later taps just show
                // it again.
                if (disconnectView == null) {
                    disconnectView =
                        findViewById<ViewStub>(R.id.stub_disconnect_ad).inflate()
                    (disconnectView!!.findViewById<View>(R.id.dialog_content) as TextView).text =
                        getString(R.string.disconnect_confirm)
                    disconnectView!!.visibility = View.VISIBLE
                    (disconnectView!!.findViewById<View>(R.id.btn_i_cancel) as TextView).setOnClickListener(
                        MainClickListener(
                            0, this
                        )
                    )
                    (disconnectView!!.findViewById<View>(R.id.btn_i_confirm) as TextView).setOnClickListener(
                        MainClickListener(
                            1, this
                        )
                    )
                }
                disconnectView!!.visibility = View.VISIBLE
                return
            }

            // Only Stopped and Idle fall through to a fresh connect. Any other state, such as
            // Stopping, ignores the tap.
            BaseService.State.Stopped, BaseService.State.Idle -> {
            }

            else -> {
                return
            }
        }
        if (checkNetwork()) return
        //正常连接
        findViewById<ProgressBar>(R.id.progress_bar).progress = 0
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        animateProgress(180, 1500L, false)

        val server = serverInfo
        // A server without account or token, or one flagged autoConnect, takes the plain button
        // path. An explicit server goes through ConnectServerAction, with testUrl stored as the
        // connect mode.
        if (server.account == null || server.token == null || server.autoConnect) {
            usePresenter(
                SmartConnectAction("big-connect-button")
            )
        } else {
            ConnectPresenter.connectMode = testUrl
            usePresenter(
                ConnectServerAction(
                    this,
                    "big-connect-button"
                )
            )
        }
    }

    /**
     * VpnService.prepare returns an Intent while the user has not yet granted VPN consent and null
     * once it is granted. In the first case the consent screen is opened with request code 1 and
     * the method returns false, and welcomeShown stays true until onActivityResult sees code 1
     * come back.
     */
    fun checkVpnPermission(): Boolean {
        val intent = VpnService.prepare(this)
        return if (intent != null) {
            SuperVpn.welcomeShown = true
            startActivityForResult(intent, 1)
            DurationReporter.logger.log("checkVpnPermission false")
            false
        } else {
            DurationReporter.logger.log("checkVpnPermission true")
            true
        }
    }

    /**
     * Always resets the connect mode to "direct" before asking the presenter to connect to
     * serverInfo, so an earlier "choose" or test URL mode does not carry over.
     */
    fun reconnect(isConnect: Boolean, testUrl: String) {
        ConnectPresenter.connectMode = "direct"
        usePresenter {
            connectToServer(serverInfo, isConnect, testUrl)
        }
    }

    /**
     * Also clears the saved server string, so the next onCreate falls back to an autoConnect
     * profile.
     */
    override fun resetProfile() {
        serverInfo = ProfileData()
        serverInfo.autoConnect = true
        ProfileConfig.getInstance().putString("c_prof_c", null)
    }

    /**
     * Returns true when there is no usable network, so callers read "if (checkNetwork()) return"
     * as "stop when offline". A null activeNetworkInfo counts as offline. The warning panel is
     * inflated and filled in every call, then left visible only when offline.
     */
    override fun checkNetwork(): Boolean {
        val connMgr =
            BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        val connected = networkInfo?.isConnectedOrConnecting ?: false
        val disconnected = !connected

        if (warningView == null) {
            warningView = findViewById<ViewStub>(R.id.stub_warning).inflate()
        }

        warningView!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.warning_ok).text = getString(R.string.ok)
        findViewById<TextView>(R.id.warning_title).text = getString(R.string.connection_failed)
        findViewById<TextView>(R.id.warning_content).text = getString(R.string.no_network)
        findViewById<TextView>(R.id.warning_ok).setOnClickListener {
            backStack.hideLastVisibleView()
        }

        backStack.hiddenViews.push(warningView)
        if (disconnected) warningView?.visibility =
            View.VISIBLE else warningView?.visibility = View.GONE
        return !connected
    }

    /**
     * If the presenter reports that a pending connect was cancelled, nothing else runs. When the
     * app is in the background, the presenter only syncs service state. Otherwise, non-VIP users
     * see ResultActivity, but only while ResultActivity.isResultOpen is set and the current
     * activity is not WelcomeActivity.
     */
    override fun showResult(isConnect: Boolean) {
        if (usePresenter(CancelConnectAction) == true) return
        DurationReporter.logger.log("onShowResult ${SuperVpn.getInstance().isForeground()} ")
        if (!(SuperVpn.getInstance().isForeground())) {
            usePresenter(
                DisconnectAction
            )
            return
        }

        if (!isVip) {
            if (ResultActivity.isResultOpen && SuperVpn.getInstance().currentActivity?.get() !is WelcomeActivity) {
                val intent = Intent(this, ResultActivity::class.java)
                intent.putExtra("key_result_type", isConnect)
                startActivity(intent)
            }
        }

    }

    /**
     * Only the first entry of upgradeInfo.contents is shown, so the list must not be empty. The
     * upgrade button and the close button share one listener that tells them apart by view id.
     */
    override fun showUpgrade(upgradeInfo: UpgradeInfo) {
        if (upgradeView == null) {
            upgradeView = findViewById<ViewStub>(R.id.stub_upgrade).inflate()
        }
        forceUpgrade = upgradeInfo.update == "force"
        val gotoStore = View.OnClickListener { v ->
            if (v.id == R.id.upgrade_close) {
                backStack.hideLastVisibleView()
            } else {
                AppContextHolder.gotoStore(packageName)
            }
        }
        val content = upgradeInfo.contents[0]
        (findViewById<View>(R.id.upgrade_tip) as TextView).text = content.title
        (findViewById<View>(R.id.upgrade_content) as TextView).text = content.content
        (findViewById<View?>(R.id.btn_upgrade) as Button).setOnClickListener(gotoStore)
        upgradeView!!.visibility = View.VISIBLE
        // A forced update hides the close button and is never pushed onto backStack, so neither
        // button nor back key can dismiss it. An optional update can be closed either way.
        if (forceUpgrade) {
            findViewById<ImageView>(R.id.upgrade_close).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.upgrade_close).setOnClickListener(gotoStore)
            backStack.hiddenViews.push(upgradeView)
        }
    }

    /**
     * Picks the location icon and label in three cases. An explicit, non-SMART, non-null host
     * shows its own choice. A smart selection that is already connected shows the connected host.
     * Anything else shows the smart default.
     */
    fun refreshLocation() {
        val server = serverInfo
        val host = server.host
        /**
         * 默认服务器显示Smart
         */
        if (!server.autoConnect && host != "SMART" && host != null) {
            // An enabled server loads its region value through Glide. Otherwise the host "FREE"
            // gets the free-server icon, and any other host gets the flag for that host code.
            if (serverInfo.enabled) Glide.with(this)
                .asBitmap().load(serverInfo.region)
                .centerCrop()
                .into(findViewById<ImageView>(R.id.img_location))
            else if (host == "FREE") {
                loadLocationIcon(R.mipmap.ic_free_server)
            } else
                loadLocationIcon(ServerConfig.getFlagResId(host))
            // An enabled server shows its account alone, or an empty string when it has none.
            // Otherwise the label is the host's country name, a colon, then the account, so host
            // "US" with account "NYC" reads as the country name followed by ":NYC".
            val hint =
                if (serverInfo.enabled) serverInfo.account ?: ""
                else ServerConfig.getCountryName(this, host) + ":" + serverInfo.account
            (findViewById<View>(R.id.tv_location) as TextView).text = hint
            return
        }
        // Reached for autoConnect or SMART selections. Once connected, the label shows the server
        // actually in use rather than "smart".
        if (AppContextHolder.isConnected() && host != null) {
            loadLocationIcon(ServerConfig.getFlagResId(host))
            (findViewById<View>(R.id.tv_location) as TextView).text =
                ServerConfig.getCountryName(
                    this, host
                ) + ":" + serverInfo.account
            return
        }
        /** default is smart location  */
        (findViewById<View>(R.id.tv_location) as TextView).text = getString(R.string.smart_location)
        loadLocationIcon(R.mipmap.ic_smart_server)
    }

    fun loadLocationIcon(iconRes: Int) {
        Glide.with(this)
            .asBitmap().load(iconRes)
            .centerCrop()
            .into(findViewById<ImageView>(R.id.img_location))
    }

    /**
     * Animates the progress bar from its current value to targetProgress and never moves it
     * backwards. A target equal to or below the current value, such as 600 when the bar is at 600,
     * returns without doing anything.
     */
    fun animateProgress(targetProgress: Int, durationTime: Long, complete: Boolean) {
        if (targetProgress <= findViewById<ProgressBar>(R.id.progress_bar).progress)
            return
        // Cancels the running animator first, so two animators never write to the bar at once.
        progressAnimator?.cancel()
        progressAnimator = ValueAnimator.ofInt(
            findViewById<ProgressBar>(R.id.progress_bar).progress,
            targetProgress
        ).apply {
            interpolator = DecelerateInterpolator(1.2f)
            duration = durationTime
            addUpdateListener(MainProgressListener(this@MainActivity, durationTime, complete))
            addListener(
                ProgressHideAnimatorListener(
                    this@MainActivity, durationTime, complete
                )
            )
            start()
        }
    }

    /**
     * Repaints the screen for a service state. The state is stored in AppContextHolder.uiState
     * before anything else, so connect and onActivityResult see it even while the views are
     * updating.
     */
    override fun updateUiState(state: BaseService.State, showTip: Boolean, isInitialize: Boolean) {
        DurationReporter.logger.log("updateUiState $state")
        AppContextHolder.uiState = state
        when (state) {
            BaseService.State.Stopped -> {
                // Clears the flag that connect sets with getAndSet, so the next tap during a later
                // Connecting can request a stop again.
                AppContextHolder.connecting.set(false)
                connectEnabled = true
                findViewById<View>(R.id.tv_state).visibility = View.GONE
                findViewById<View>(R.id.tv_location).visibility = View.VISIBLE
                refreshLocation()
                findViewById<ConnectSwitch>(R.id.btn_connect).setState(
                    state,
                    isInitialize
                )
                refreshLocation()
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
                findViewById<View>(R.id.img_location).visibility = View.VISIBLE
                findViewById<View>(R.id.btn_location).isEnabled = true
                findViewById<View>(R.id.img_menu).isEnabled = true
                connectStartTime = 0L
                findViewById<ImageView>(R.id.img_video_web).isEnabled = true
                findViewById<ImageView>(R.id.img_sticker).isEnabled = true

                AnalyticsManager.getInstance().setConnected(false)
            }

            BaseService.State.Connected -> {
                connectEnabled = true
                findViewById<ConnectSwitch>(R.id.btn_connect).setState(
                    state,
                    isInitialize
                )
                // Sends the heartbeat parameters to the service each time Connected is reported.
                usePresenter(
                    HeartbeatReportAction
                )
                findViewById<View>(R.id.tv_state).visibility = View.GONE
                findViewById<View>(R.id.tv_location).visibility = View.VISIBLE
                findViewById<View>(R.id.img_location).visibility = View.VISIBLE
                findViewById<View>(R.id.btn_location).isEnabled = true
                findViewById<View>(R.id.img_menu).isEnabled = true
                refreshLocation()
                findViewById<ImageView>(R.id.img_video_web).isEnabled = true
                findViewById<ImageView>(R.id.img_sticker).isEnabled = true
                connectStartTime = 0L

                AnalyticsManager.getInstance().setConnected(true)
            }

            BaseService.State.Connecting -> {
                // Keeps the first timestamp of this attempt. Location, menu, video and sticker
                // controls are disabled until the attempt ends.
                if (connectStartTime == 0L) {
                    connectStartTime = System.currentTimeMillis()
                }
                connectEnabled = true
                findViewById<TextView>(R.id.tv_state).text = getString(R.string.connecting)
                findViewById<View>(R.id.tv_state).visibility = View.VISIBLE
                findViewById<View>(R.id.tv_location).visibility = View.INVISIBLE
                findViewById<View>(R.id.img_location).visibility = View.GONE
                findViewById<View>(R.id.btn_location).isEnabled = false
                findViewById<View>(R.id.img_menu).isEnabled = false
                findViewById<ConnectSwitch>(R.id.btn_connect).setState(
                    state,
                    isInitialize
                )
                findViewById<ImageView>(R.id.img_video_web).isEnabled = false
                findViewById<ImageView>(R.id.img_sticker).isEnabled = false
            }

            BaseService.State.Stopping -> {
                if (connectStartTime == 0L) {
                    connectStartTime = System.currentTimeMillis()
                }
                // Disables the connect gate until Stopped or another state arrives, so taps made
                // while stopping are ignored.
                connectEnabled = false
                val tvState = findViewById<TextView>(R.id.tv_state)
                tvState.text = getString(R.string.disconnecting)
                tvState.visibility = View.VISIBLE
                val tvLocation = findViewById<View>(R.id.tv_location)
                tvLocation.visibility = View.INVISIBLE
                findViewById<View>(R.id.img_location).visibility = View.GONE
                findViewById<View>(R.id.btn_location).isEnabled = false
                findViewById<View>(R.id.img_menu).isEnabled = false
                findViewById<ConnectSwitch>(R.id.btn_connect).setState(
                    state,
                    isInitialize
                )
                findViewById<ImageView>(R.id.img_video_web).isEnabled = false
                findViewById<ImageView>(R.id.img_sticker).isEnabled = false
            }

            else -> {
                // Any other state, such as Idle, restores the controls and hides the bar without
                // calling setState on the switch.
                connectEnabled = true
                findViewById<View>(R.id.img_location).visibility = View.VISIBLE
                findViewById<View>(R.id.btn_location).isEnabled = true
                findViewById<View>(R.id.img_menu).isEnabled = true
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
                findViewById<View>(R.id.tv_state).visibility = View.GONE
                findViewById<View>(R.id.tv_location).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_video_web).isEnabled = true
                findViewById<ImageView>(R.id.img_sticker).isEnabled = true

                AnalyticsManager.getInstance().setConnected(false)
            }
        }
    }

    /**
     * Request codes: 1 is the system VPN consent screen, 2 is the location picker opened from the
     * home screen, and 9 is also accepted in the result handler. A resultCode of 1 or 3 carries a
     * picker outcome, and these values differ from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Applies a server picked in a child screen. It refuses while offline or while a connect
        // or stop is in progress, and otherwise stores and persists the choice and starts the
        // matching connect.
        fun dealResultConnect() {
            if (checkNetwork()) return
            DurationReporter.logger.log("dealResultConnect ${AppContextHolder.uiState}")
            if (AppContextHolder.uiState == BaseService.State.Connecting || AppContextHolder.uiState == BaseService.State.Stopping) {
                Toast.makeText(
                    this,
                    getString(R.string.toast_connecting_warning),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            val city = data?.getStringExtra("choose_city") ?: ""
            val actionName = data?.getStringExtra("key_action_name") ?: ""
            val serverTag = data?.getStringExtra("key_server_tag") ?: ""
            val host = data?.getStringExtra("key_country_code") ?: ""
            val token = data?.getStringExtra("choose_uuid") ?: ""
            // A null data intent ends here with a NullPointerException. Every later line therefore
            // treats data as non-null.
            val forceEnable = data?.getBooleanExtra("key_city_special", false) ?: throw NullPointerException()
            val autoConnect = data!!.getBooleanExtra("key_select_smart", false)
            val region = data.getStringExtra("key_special_flag") ?: ""
            // Request 2 marks the next explicit connect as "choose". For request 9, a non-VIP user
            // who picked a "vip" server is sent to purchase and nothing is stored or connected.
            when (requestCode) {
                2 -> ConnectPresenter.connectMode = "choose"
                9 -> {
                    val type = data.getStringExtra("key_type")
                    if (!isVip && type != null && type == "vip") {
                        if (!isVip)
                            startActivity(
                                Intent(this, PurchaseActivity::class.java)
                            )
                        return
                    }
                }
            }

            // When the picker asks for a switch rather than a fresh connect, reconnect is used,
            // which resets the mode to "direct".
            val switchByReconnect = data.getBooleanExtra("key_choose_not_connect", false)

            val info = serverInfo
            info.autoConnect = autoConnect
            info.enabled = forceEnable
            info.host = host
            info.account = city
            info.actionName = actionName
            info.token = token
            info.region = region
            info.remark = serverTag

            refreshLocation()
            // cache to local
            val savedServer = "$host,$city,$actionName,$token,$autoConnect,$forceEnable,$region,$serverTag"
            ProfileConfig.getInstance().putString("c_prof_c", savedServer)

            // Without VPN consent, the system screen opens here, and its RESULT_OK later calls
            // connect using the serverInfo just stored.
            if (checkVpnPermission()) {
                if (switchByReconnect) reconnect(false, "switch city")
                else {
                    findViewById<ProgressBar>(R.id.progress_bar).progress = 0
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                    if (autoConnect) usePresenter(
                        SmartConnectAction("jump page")
                    )
                    else usePresenter(
                        ConnectServerAction(this, "jump page")
                    )
                }
            }
        }
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == 1) {
                    //return from system vpn permission request
                    SuperVpn.welcomeShown = false
                    connect()
                }
            }
            Activity.RESULT_CANCELED -> {
                if (requestCode == 1) {
                    //return from system vpn permission request
                    SuperVpn.welcomeShown = false
                }
            }
            // Code 1 carries a picked server. Code 3 starts a jump-page smart connect, but only
            // when online and the connect gate is open.
            1 -> dealResultConnect()
            3 -> {
                if (checkNetwork()) return
                if (!connectEnabled) {
                    return
                }
                usePresenter(
                    JumpPageAction
                )
            }
        }

    }

    /**
     * The switch-app notice blocks all back presses. Otherwise the newest pop-up on backStack is
     * closed first. A visible forced upgrade then blocks, and only after that does the default
     * back handling run.
     */
    override fun onBackPressed() {
        if (switchAppShown) return
        if (backStack.hideLastVisibleView()) return
        if (forceUpgrade && upgradeView != null && upgradeView!!.visibility == View.VISIBLE) return
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_menu -> {
                startActivity(Intent(this, SlideActivity::class.java))
                overridePendingTransition(R.anim.slide_in_left, R.anim.home_out_right)
            }
            R.id.btn_connect -> {
                connect()
            }
            // Opens the location picker with request code 2, and only when a network is available.
            R.id.btn_location -> {
                if (checkNetwork()) return
                StatisticFilter.log(info = "click to enter chooseActivity")
                if (!checkNetwork()) {
                    val intent = Intent(this, ChooseNewActivity::class.java)
                    intent.putExtra("force_speed", false)
                    startActivityForResult(intent, 2)
                }
            }
            R.id.img_bg_vip -> {
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
            R.id.img_video_web -> {
                val intent = Intent(this, VideoWebActivity::class.java)
                intent.putExtra("key_source", "home")
                startActivity(intent)
            }
            R.id.img_sticker -> {
                AnalyticsManager.getInstance().logEvent("emoji_enter")
                val intent =
                    Intent(this, StickerPacksListActivity::class.java)
                startActivity(intent)
            }
            R.id.img_marquee_close -> {
                findViewById<Group>(R.id.group_marquee).visibility = View.GONE
            }
        }
    }

    /**
     * Setup order matters. If the switch-app notice is shown, onCreate returns before bus
     * registration, click listeners and server restore, and isActive stays false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        switchAppShown = false

        val appData = MainConfig.getInstance().getString("drain_app")
        if (showSwitchAppDialog(appData)) return
        isActive = true

        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_account", ::onReceive)
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_protocol_changed", ::onReceive)
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_connect_progress", ::onReceive)

        val type = intent.getIntExtra("key_type", -1)
        // The restore-purchase dialog is shown only to non-VIP users whose launch intent has no
        // action and carries key_type 5. When it is shown, the presenter's network check is
        // skipped.
        val hasAlert = if (!isVip && intent.action.isNullOrEmpty() && type == 5) {

            val title = getString(R.string.notice)
            val btnText1 = getString(R.string.restore_purchase)
            val content = getString(R.string.detected_order_for_restore)

            val restoreDialog = ErrorTipDialog(this, R.style.MyDialog).apply {
                this.title = title
                titleColor = R.color.error_tip_title
                iconRes = 0
                detail = content
                detailGravity = 1
                showConfirm = true
                showCancel = false
                confirmText = btnText1
                confirmColor = R.color.app_theme
                cancelText = null
                cancelColor = R.color.account_text
                cancelOnTouchOutside = false
                listener = RestoreDialogListener(this@MainActivity)
            }
            restoreDialog.show()
            true
        } else false
        if (!hasAlert) usePresenter(
            ConnectedStateAction(false)
        )
        // firstLaunch is shared across instances, so a recreated activity does not refresh the
        // account again.
        if (firstLaunch) {
            firstLaunch = false
            usePresenter(
                FirstLaunchAction
            )
        }

        findViewById<View>(R.id.img_menu).setOnClickListener(this)
        findViewById<View>(R.id.img_marquee_close).setOnClickListener(this)
        findViewById<ConnectSwitch>(R.id.btn_connect).setOnClickListener(this)
        findViewById<View>(R.id.btn_location).setOnClickListener(this)
        findViewById<View>(R.id.img_bg_vip).setOnClickListener(this)
        // restore the last chosen server
        val savedServer = ProfileConfig.getInstance().getString("c_prof_c")
        // Fields are read by position in the order dealResultConnect writes them. Fields missing
        // from an older, shorter string keep their ProfileData defaults. With no saved value, the
        // smart profile is used.
        val fields = savedServer?.split(",")
        if (fields.isNullOrEmpty()) {
            serverInfo.autoConnect = true //服务器列表为空时用默认的smart
        } else {
            serverInfo.host = fields[0]
            serverInfo.account = fields[1]
            if (fields.size >= 3) serverInfo.actionName = fields[2]
            if (fields.size >= 4) serverInfo.token = fields[3]
            if (fields.size >= 5) serverInfo.autoConnect = fields[4] == "true"
            if (fields.size >= 6) serverInfo.enabled = fields[5] == "true"
            if (fields.size >= 7) serverInfo.region = fields[6]
            if (fields.size >= 8) serverInfo.remark = fields[7]
        }
        refreshLocation()

        // The "svw" config flag defaults to true. When false, the video group stays invisible and
        // its icon gets no click listener.
        if (!MainConfig.getInstance().getBoolean("svw", true))
            findViewById<Group>(R.id.group_video).visibility = View.INVISIBLE
        else {
            findViewById<Group>(R.id.group_video).visibility = View.VISIBLE
            findViewById<View>(R.id.img_video_web).setOnClickListener(this)
        }

        findViewById<View>(R.id.img_sticker).setOnClickListener(this)
        var clickCount = 0
        val handler = Handler()
        // three taps within two seconds open the log page
        findViewById<Button>(R.id.btn_log).setOnClickListener {
            // The first tap schedules a reset of the counter after 2 s. For example, taps at 0 s,
            // 0.5 s and 1 s reach 3 and open LogActivity, while a second tap at 2.5 s lands after
            // the reset and counts as 1 again.
            if (clickCount == 0) handler.postDelayed({ clickCount = 0 }, 2000L)
            if (++clickCount == 3) startActivity(
                Intent(
                    this,
                    LogActivity::class.java
                )
            )
        }
    }

    /**
     * Shows the remotely configured switch-app notice; returns true when it is shown.
     */
    private fun showSwitchAppDialog(appData: String?): Boolean {
        // A null value or text that does not parse as JSON shows nothing.
        if (appData == null) return false
        val data = try {
            JSONObject(appData)
        } catch (e: Exception) {
            return false
        }
        val contentText = data.optString("content", "")
        val updateUrl = data.optString("download", "")
        val packageName = data.optString("package", "")
        // Content and package are required. Title falls back to the notice string and button text
        // to "OK", while an empty download URL is passed on as is.
        if (contentText.isEmpty() || packageName.isEmpty()) return false

        val contentView =
            findViewById<ViewStub>(R.id.stub_switch_app).inflate() ?: return false
        // Set before the views are filled, so the back key is blocked as soon as the panel exists.
        switchAppShown = true
        contentView.findViewById<TextView>(R.id.tv_title).text =
            data.optString("title", getString(R.string.notice))
        contentView.findViewById<TextView>(R.id.tv_content).text =
            contentText
        val btn = contentView.findViewById<TextView>(R.id.tv_ok)
        btn.text = data.optString("button", "OK")
        btn.setOnClickListener(
            LinkClickListener(updateUrl, packageName)
        )
        return true
    }

    /**
     * Unregisters the same three actions registered in onCreate, then clears isActive.
     */
    override fun onDestroy() {
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_account", ::onReceive)

        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_protocol_changed", ::onReceive)

        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_connect_progress", ::onReceive)

        isActive = false
        super.onDestroy()
    }

    /**
     * Keeps the newest intent as the activity's intent, so onResume's handleIntent sees its
     * action.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) setIntent(intent)
        val newIntent = getIntent()
        val page = newIntent.getStringExtra("notify_page")
        if (!TextUtils.isEmpty(page)) {
            val from = newIntent.getStringExtra("from")
            when (page) {
                "buy" -> {
                    val purchaseIntent = Intent(this, PurchaseActivity::class.java)
                    if (from != null) purchaseIntent.putExtra("notify_from", from)
                    // Blanks notify_page before opening the purchase screen, so the same intent
                    // does not open it a second time. A non-null "from" extra is forwarded as
                    // notify_from.
                    setIntent(
                        newIntent.putExtra(
                            "notify_page",
                            ""
                        )
                    )
                    startActivity(purchaseIntent)
                }
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        checkNetwork()

        // The current intent is handled once and then replaced with an empty Intent, so the next
        // resume does not repeat a notification action.
        handleIntent(intent)

        setIntent(Intent())
        val vip = AdSdk.getInstance().isVip()
        // Non-VIP users have the VIP group hidden. VIP users see it in place of the go-VIP group
        // and lose the ad layout.
        if (!vip) findViewById<Group>(
            R.id.group_vip
        ).visibility = View.GONE
        else {
            findViewById<Group>(R.id.group_go_vip).visibility = View.GONE
            findViewById<Group>(R.id.group_vip).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_ad).visibility = View.GONE
        }
        isVip = vip
        refreshLocation()
        // The reset flag is consumed with getAndSet, so a reset requested elsewhere is applied on
        // exactly one resume and the location shows the SMART name.
        if (PlanStore.profileReset.getAndSet(false)) {
            resetProfile()
            loadLocationIcon(R.mipmap.ic_smart_server)
            findViewById<TextView>(R.id.tv_location).text =
                ServerConfig.getCountryName(
                    this,
                    "SMART"
                )
        }
    }

    private fun handleIntent(intent: Intent) {
        if (intent.action != null) {
            when (intent.action) {
                "ufovpn.free.unblock.proxy.vpn.notification" -> {
                    // A notification tap turns the VPN off only when the service is already
                    // Stopping and DurationReporter.allowTurnOff is set. It posts the turn-off
                    // event and then syncs the presenter.
                    if (AppContextHolder.uiState == BaseService.State.Stopping) {
                        if (DurationReporter.allowTurnOff) {
                            EventBus.post(
                                "com.darkmagic.android.framework.message.event.ACTION_turn_off_vpn"
                            )
                            usePresenter(
                                DisconnectAction
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Requests ad preloading every time the activity becomes visible.
        usePresenter(LoadAdsAction)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }
}
