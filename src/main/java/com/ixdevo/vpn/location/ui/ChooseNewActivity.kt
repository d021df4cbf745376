/*
 * Shows the server location chooser: a tree list of continents, countries and cities that
 * LocationPresenter fills through runOnPresenter, plus speed testing, a network tip and upgrade
 * prompts. City taps go through CityClickHandler, which hands smart, VIP and free entries to
 * ConnectConfirmAction and shows a subscription dialog for the rest. startSpeedTest either runs a
 * fresh test or restores saved speeds from a delimited string, and stopSpeedTest posts a UI
 * refresh and can save results. The shared hasTested flag links the two, so a non-forced start
 * goes ahead only while no test has started or stopped yet. isVip is read at construction and
 * rechecked on resume, and the pro state is reapplied when it changes.
 */
package com.ixdevo.vpn.location.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.proxy.core.bg.BaseService
import com.ixdevo.vpn.ad.adenum.AdPosition
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.home.view.WrapRecyclerView
import com.ixdevo.vpn.location.item.CityItem
import com.ixdevo.vpn.location.item.ContinentMode
import com.ixdevo.vpn.location.view.treerecyclerview.adpater.TreeRecyclerAdapter
import com.ixdevo.vpn.location.view.treerecyclerview.adpater.TreeRecyclerType
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity

import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref

import ad.loader.AdManager
import app.account.ui.AdSdk
import app.ads.ConnectAdManager
import app.profile.AppContextHolder
import app.dialog.BaseDialog
import app.home.ui.DismissDialogClickListener
import app.server.choose.ActivityRefreshTask
import app.server.choose.LocationItemClickListener
import app.server.choose.ConnectConfirmAction
import app.server.choose.HideSpeedDialogClick
import app.server.choose.HideNetworkTipClick
import app.server.choose.LocationContract
import app.server.choose.LocationPresenter
import app.server.choose.SpeedTestRunner
import app.server.choose.PurchaseClickListener
import app.server.choose.ForcedSpeedTestAction
import app.server.choose.ResultFinisher
import app.server.choose.SpeedRecordSaver
import app.server.choose.TurnOffVpnClick
import app.server.widget.PointerAnimation
import app.util.CoroutineUtils
import unnamed.BooleanCallback

class ChooseNewActivity : DarkmagicMVPAppCompatActivity<LocationPresenter>(), LocationContract, View.OnClickListener {
    @JvmField var speedDialogView: View? = null
    @JvmField var secondaryView: View? = null
    var emptyView: View? = null
    @JvmField var networkTipView: View? = null
    /**
     * Set by both startSpeedTest and stopSpeedTest, and checked by startSpeedTest to turn away
     * non-forced starts once a test has run.
     */
    var hasTested: Boolean = false
    @JvmField var autoStarted: Boolean = false
    var forceSpeed: Boolean = false
    var pointerAnimation: PointerAnimation? = null
    var errorView: View? = null
    /**
     * Read once when the activity is constructed; onResume compares it with a fresh read to decide
     * whether applyProState must run again.
     */
    var isVip: Boolean = AdSdk.getInstance().isVip()
    @JvmField var pendingRefresh: Boolean = true
    var pendingCount: AtomicInteger = AtomicInteger(0)
    /**
     * The tree adapter shared by the list; onDestroy clears its items and click listener.
     */
    @JvmField val adapter = TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND, this)
    val cityClickHandler = CityClickHandler()
    /**
     * Each of these properties calls getCachedView on every read. The cast throws if the id
     * resolves to a view of another type or to nothing.
     */
    private val img_pointer get() = getCachedView(R.id.img_pointer) as ImageView
    private val layout_ani_bar get() = getCachedView(R.id.layout_ani_bar) as View
    private val img_click_speed get() = getCachedView(R.id.img_click_speed) as View
    private val layout_loading get() = getCachedView(R.id.layout_loading) as View
    private val tv_title get() = getCachedView(R.id.tv_title) as TextView
    private val ic_close get() = getCachedView(R.id.ic_close) as View
    private val img_testing_stop get() = getCachedView(R.id.img_testing_stop) as View
    private val progress_bar get() = getCachedView(R.id.progress_bar) as ContentLoadingProgressBar
    private val premium_bg get() = getCachedView(R.id.premium_bg) as View
    private val group_all_server get() = getCachedView(R.id.group_all_server) as View

    inner class CityClickHandler {
        val activity: ChooseNewActivity get() = this@ChooseNewActivity

        /**
         * Checks run in a fixed order, and the first match decides: smart entries, then VIP users,
         * then the "free" tag. Only entries that pass none of these reach the subscription dialog.
         */
        fun onClick(type: String, originalData: ContinentMode.CountryMode.CityMode) {
            val tag = originalData.tag
            val resultSelector = ResultFinisher(this, originalData)
            val callback = ConnectConfirmAction(this, originalData, tag, resultSelector)
            if (originalData.isSmart) {
                // Smart entries are the only case that passes true to connectOrPrompt; VIP and
                // free entries pass false.
                callback.connectOrPrompt(true)
                return
            }
            if (isVip) {
                callback.connectOrPrompt(false)
                return
            }
            if (tag == "free") {
                callback.connectOrPrompt(false)
                return
            }
            if (tag == "limit") {
                startActivity(Intent(this@ChooseNewActivity, PurchaseActivity::class.java))
            }
            val activity = this@ChooseNewActivity
            // The dialog does not exist yet when its click listeners are built. Sharing this
            // holder lets the listeners reach the dialog once it is stored after build(), so the
            // dismiss and purchase buttons close the right instance.
            val dialogRef = Ref.ObjectRef<BaseDialog?>()
            dialogRef.element = null
            val builder = BaseDialog.Builder(activity)
            builder.contentView = LayoutInflater.from(builder.context)
                .inflate(R.layout.dialog_subscription, null)
            builder.width = CoroutineUtils.dpToPx(builder.context, 280f)
            // The "get all servers" group is hidden in this dialog, leaving only the free trial,
            // show-all and close actions.
            builder.contentView.findViewById<View>(R.id.group_get_all_server)!!.visibility = View.GONE
            builder.setOnClickListener(R.id.btn_subscription_free_trial, PurchaseClickListener(activity, dialogRef))
            builder.setOnClickListener(R.id.btn_subscription_show_all, DismissDialogClickListener(dialogRef))
            builder.setOnClickListener(R.id.img_dialog_close, DismissDialogClickListener(dialogRef))
            val dialog = builder.build()
            dialogRef.element = dialog
            dialog.show()
        }
    }

    /**
     * Hiding clears the pointer's animation but keeps the PointerAnimation object, so a later show
     * reuses it.
     */
    fun showTestingAnim(show: Boolean) {
        if (!show) {
            img_pointer.clearAnimation()
            layout_ani_bar.visibility = View.GONE
        } else {
            layout_ani_bar.visibility = View.VISIBLE
            // The animation is built once and reused on later calls. An INFINITE repeat count makes
            // it spin until cleared, at one turn per 1000 ms.
            if (pointerAnimation == null) {
                val animation = PointerAnimation()
                pointerAnimation = animation
                animation.duration = 1000L
                pointerAnimation?.repeatCount = Animation.INFINITE
                pointerAnimation?.interpolator = LinearInterpolator()
            }
            img_pointer.startAnimation(pointerAnimation)
        }
    }

    /**
     * Marks the test as done, so later non-forced starts return early. The UI refresh is posted to
     * the UI thread because this can be called from the presenter's side. With the defaults,
     * results are saved but the list is neither refreshed nor shown.
     */
    fun stopSpeedTest(saveResult: Boolean = true, refreshList: Boolean = false, showResult: Boolean = false) {
        hasTested = true
        runOnUiThread(ActivityRefreshTask(this, refreshList, showResult))
        if (saveResult) {
            runOnPresenter(SpeedRecordSaver)
        }
    }

    override fun createPresenter(): LocationPresenter {
        return LocationPresenter(this)
    }

    fun setSpeedEnable(enable: Boolean = true) {
        img_click_speed.isEnabled = enable
    }

    /**
     * force skips both the hasTested guard and the restore of saved speeds and always runs a fresh
     * test. The speed button is disabled before either path runs.
     */
    fun startSpeedTest(force: Boolean = false, lastSpeeds: String? = "") {
        if (!force && hasTested) {
            return
        }
        hasTested = true
        CityItem.isShowingSpeed = true
        setSpeedEnable(false)
        // Shared by both fresh-test paths: the spinning pointer starts, then SpeedTestRunner runs
        // on the presenter.
        val start = {
            showTestingAnim(true)
            runOnPresenter(SpeedTestRunner(this))
        }
        if (force) {
            start()
            return
        }
        // A null or empty saved string falls back to a fresh test, so the restore below never sees
        // empty input.
        if (lastSpeeds.isNullOrEmpty()) {
            start()
            return
        }
        // Restore the saved speeds, stored as "key:speed;key:speed"
        runOnPresenter {
            val action = BooleanCallback(3, this@ChooseNewActivity)
            val list = lastSpeeds.split(";")
            if (list.isEmpty()) {
                action.invoke(false)
            } else {
                val map = HashMap<String, Int>()
                for (item in list) {
                    val parts = item.split(":")
                    // Each ';' piece is read as alternating key and value, so "a:120" gives a=120.
                    // A piece with an odd count drops its last key, and a value that fails toInt
                    // is skipped. For example, "a:120;b:x" gives only a=120.
                    for (i in parts.indices step 2) {
                        if (i + 1 < parts.size) {
                            val value = parts[i + 1]
                            if (!TextUtils.isEmpty(value)) {
                                try {
                                    map[parts[i]] = value.toInt()
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
                // If nothing parsed, the callback gets false, and no country or city speed is
                // touched.
                if (map.isEmpty()) {
                    action.invoke(false)
                } else {
                    for (mode in countries) {
                        // countries, buildCountryKey, buildCityKey and maxPingMs are resolved
                        // inside the runOnPresenter block. The saved keys must match what these
                        // builders produce, or every entry falls back to maxPingMs.
                        val countryKey = buildCountryKey(mode)
                        if (map.containsKey(countryKey)) {
                            mode.speedMs = map[countryKey]!!
                        } else {
                            // A country or city missing from the saved string gets maxPingMs (no
                            // speed shown), so no entry keeps an old value.
                            mode.speedMs = maxPingMs
                        }
                        val cityList = mode.cityList
                        if (cityList != null) {
                            for (city in cityList) {
                                val cityKey = buildCityKey(city)
                                if (map.containsKey(cityKey)) {
                                    city.speedMs = map[cityKey]!!
                                    continue
                                }
                                city.speedMs = maxPingMs
                            }
                        }
                    }
                    // The callback gets true only after every country and city has been given
                    // either its saved speed or maxPingMs.
                    action.invoke(true)
                }
            }
        }
    }

    /** Shows or hides the network tip and returns true when there is no network. */
    fun checkNoNetwork(): Boolean {
        // A null activeNetworkInfo counts as no network, so the tip is shown.
        val manager = BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = manager.activeNetworkInfo
        val connectedOrConnecting = activeNetworkInfo?.isConnectedOrConnecting ?: false
        val noNetwork = !connectedOrConnecting
        // The stub can be inflated only once. After the first call networkTipView is set, so later
        // calls only toggle its visibility.
        if (networkTipView == null) {
            (findViewById<View>(R.id.layout_network) as ViewStub).inflate()
            networkTipView = findViewById<View>(R.id.layout_network_tip) as View
            (findViewById<View>(R.id.tv_failed) as TextView).text = getString(R.string.connection_failed)
            (findViewById<View>(R.id.tv_limit) as TextView).text = getString(R.string.no_network)
            (findViewById<View>(R.id.btn_i_know) as TextView).setOnClickListener(HideNetworkTipClick(this))
        }
        if (noNetwork) {
            networkTipView?.visibility = View.VISIBLE
        } else {
            networkTipView?.visibility = View.GONE
        }
        return !connectedOrConnecting
    }

    override fun onBackPressed() {
        // Ads on leaving are allowed only when the VPN is neither connecting nor stopping; the
        // main screen shows the back ad when it resumes.
        ConnectAdManager.canShowAd =
            AppContextHolder.state != BaseService.State.Connecting && AppContextHolder.state != BaseService.State.Stopping
        // The ad flag is set before super runs, so it is already in place when this activity
        // finishes.
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ic_close -> onBackPressed()
            // Retry hides the empty view, shows the loading view and asks the presenter to reload
            // with the current VIP state.
            R.id.tv_retry -> {
                emptyView?.visibility = View.GONE
                layout_loading.visibility = View.VISIBLE
                runOnPresenter { applyProState(this@ChooseNewActivity.isVip) }
            }
            R.id.img_click_speed -> {
                val startTest = ForcedSpeedTestAction(this)
                // With no network, checkNoNetwork has already shown the tip and no test starts.
                // Without a VPN connection the forced test starts at once; while connected, the
                // disconnect prompt is shown instead.
                if (!checkNoNetwork()) {
                    if (!AppContextHolder.isConnected()) {
                        startTest()
                    } else {
                        // While connected, ask the user to disconnect before testing
                        if (speedDialogView == null) {
                            // Inflated only on the first tap, because a ViewStub cannot be
                            // inflated twice. Later taps reuse speedDialogView and just make it
                            // visible.
                            speedDialogView = (findViewById<View>(R.id.stub_speed_ad) as ViewStub).inflate()
                            (speedDialogView!!.findViewById<View>(R.id.dialog_content) as TextView).text =
                                getString(R.string.disconnect_refresh)
                            val confirm = speedDialogView!!.findViewById<View>(R.id.btn_i_confirm) as TextView
                            confirm.text = getString(R.string.ok)
                            confirm.setTextColor(ContextCompat.getColor(this, R.color.green_trial_light))
                            speedDialogView!!.visibility = View.VISIBLE
                            (speedDialogView!!.findViewById<View>(R.id.btn_i_cancel) as TextView)
                                .setOnClickListener(HideSpeedDialogClick(this))
                            (speedDialogView!!.findViewById<View>(R.id.btn_i_confirm) as TextView)
                                .setOnClickListener(TurnOffVpnClick(this, startTest))
                        }
                        speedDialogView!!.visibility = View.VISIBLE
                    }
                }
            }
            R.id.img_testing_stop -> {
                // Stopping is ignored when there is no network; otherwise the presenter's stopped
                // flag is set through SpeedFlagResetter.
                if (checkNoNetwork()) {
                    return
                }
                runOnPresenter(SpeedFlagResetter)
            }
            R.id.premium_bg -> startActivity(Intent(this, PurchaseActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A caller can pass "force_speed" in the intent; it defaults to false.
        forceSpeed = intent.getBooleanExtra("force_speed", false)
        autoStarted = false
        tv_title.text = getString(R.string.choose_location)
        ic_close.setOnClickListener(this)
        val recyclerView = findViewById<View>(R.id.rvContent) as WrapRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(LocationItemClickListener(this))
        // The speed button starts disabled, before any list data has arrived.
        setSpeedEnable(false)
        img_click_speed.setOnClickListener(this)
        img_testing_stop.setOnClickListener(this)
        progress_bar.show()
        layout_loading.visibility = View.VISIBLE
        progress_bar.indeterminateDrawable
            .setColorFilter(ContextCompat.getColor(this, R.color.progress_bar), PorterDuff.Mode.MULTIPLY)
        premium_bg.setOnClickListener(this)
        // The first list load is requested here with the VIP state read at construction; the
        // loading view stays visible until the presenter responds.
        runOnPresenter { applyProState(this@ChooseNewActivity.isVip) }
        // The back ad is preloaded while the chooser is open, so it is ready when the main screen
        // resumes after onBackPressed.
        AdManager().preload(SuperVpn.getAppContext(), AdPosition.MAIN_BACK_AD)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the items and dropping the click listener releases the adapter's hold on list
        // data and on LocationItemClickListener once the activity is gone.
        adapter.itemManager.clear()
        adapter.itemClickListener = null
        // The animation is cancelled and removed from the pointer view, so its INFINITE repeat
        // does not keep running.
        pointerAnimation?.cancel()
        img_pointer.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        val vip = AdSdk.getInstance().isVip()
        if (vip) {
            // The all-servers group is hidden for VIP users. It is never made visible again here,
            // so a later drop in VIP status leaves it hidden.
            group_all_server.visibility = View.GONE
        }
        // applyProState is requested only when the VIP status differs from the stored value. For
        // example, returning from a purchase that made the user VIP reloads the list once.
        if (vip != isVip) {
            isVip = vip
            runOnPresenter { applyProState(this@ChooseNewActivity.isVip) }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose
    }
}
