/*
 * Shows the result page after a connect or disconnect. The boolean extra "key_result_type" picks
 * the connected or disconnected text, icon and backgrounds; on connect it also logs how many
 * seconds have passed since the connection timestamps. The page loads a native ad through
 * ResultAdListener, shows the video entry only when "svw" is on, and routes taps to close, rate or
 * video. The shared flag isResultOpen is cleared in onCreate and set again on close, back and
 * destroy, so it is false only while this page is up.
 */
package com.ixdevo.vpn.home.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.ixdevo.vpn.ad.adenum.AdPosition
import com.ixdevo.vpn.base.SuperVpn
import ad.loader.AdManager
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsTimestamps
import app.util.AppUtils
import app.ads.ConnectAdManager
import app.home.ui.ConnectPresenter
import app.home.ui.ResultAdListener
import app.config2.MainConfig

class ResultActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_result
    }

    /**
     * Read in onDestroy to choose "success" or "fail"; it starts false.
     */
    var isConnectSuccess = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isResultOpen = false
        val isConnect: Boolean = getIntent().getBooleanExtra("key_result_type", false)
        if (isConnect) {
            val time: Long
            // In "smart" mode the time counts from AnalyticsTimestamps.startTime; in every other
            // mode it counts from endTime.
            if (ConnectPresenter.connectMode != "smart") {
                time = System.currentTimeMillis() - AnalyticsTimestamps.endTime
            } else {
                time = System.currentTimeMillis() - AnalyticsTimestamps.startTime
            }
            // Converts to whole seconds and adds one: 2,500 ms gives 2 + 1 = 3, and exactly 2,000
            // ms also gives 3.
            AnalyticsManager.getInstance().logEventWithParam("connect_to_resultshow", "spend", (time / 1000 + 1L).toString())
        }
        ConnectAdManager.log("ResultNewActivity onCreate")
        findViewById<View>(R.id.ic_close).setOnClickListener(this)
        findViewById<View>(R.id.bg_rate).setOnClickListener(this)
        findViewById<View>(R.id.img_video_web).setOnClickListener(this)
        // The video group is shown when "svw" is true or not stored yet, since the default is
        // true.
        if (MainConfig.getInstance().getBoolean("svw", true)) {
            (findViewById<View>(R.id.group_video) as Group).setVisibility(View.VISIBLE)
        } else {
            (findViewById<View>(R.id.group_video) as Group).setVisibility(View.GONE)
        }
        if (isConnect) {
            (findViewById<View>(R.id.tv_location) as TextView).setText(getString(R.string.connected))
            (findViewById<View>(R.id.img_state) as ImageView).setImageResource(R.drawable.ic_result_connected)
            (findViewById<View>(R.id.bg_result) as ImageView).setImageResource(R.drawable.bg_result_connected)
            findViewById<View>(R.id.bg_rate).setBackgroundResource(R.drawable.bg_connected_rate)
        } else {
            (findViewById<View>(R.id.tv_location) as TextView).setText(getString(R.string.disconnected))
            (findViewById<View>(R.id.img_state) as ImageView).setImageResource(R.drawable.ic_result_disconnected)
            (findViewById<View>(R.id.bg_result) as ImageView).setImageResource(R.drawable.bg_result_disconnect)
            findViewById<View>(R.id.bg_rate).setBackgroundResource(R.drawable.bg_disconnect_rate)
        }
        val adManager: AdManager = AdManager()
        // Loaded with the application context, while ResultAdListener is given this activity.
        adManager.load(SuperVpn.context, AdPosition.RESULT_NATIVE_AD, ResultAdListener(this), false)
    }

    override fun onClick(v: View?) {
        val id: Int? = v?.getId()
        // The nested checks dispatch on the view id. Close finishes the page, rate opens this
        // app's own store listing, and video starts VideoWebActivity tagged "result". Any other
        // id, or a null view, does nothing.
        if ((id == null) || (id != R.id.ic_close)) {
            if ((id == null) || (id != R.id.bg_rate)) {
                if ((id != null) && (id == R.id.img_video_web)) {
                    val intent: Intent = Intent(this, VideoWebActivity::class.java)
                    intent.putExtra("key_source", "result")
                    startActivity(intent)
                }
            } else {
                val packageName: String = getPackageName()
                AppUtils.openStorePage(packageName)
            }
        } else {
            finish()
            // finish only schedules the exit, so the flag is already true before onDestroy sets it
            // again.
            isResultOpen = true
        }
    }

    override fun onBackPressed() {
        isResultOpen = true
        // The flag is set before the back handler runs, whatever that handler then does.
        backPressHandler.handleBackPressed()
    }

    public override fun onDestroy() {
        isResultOpen = true
        AnalyticsManager.getInstance().logFirebaseParam("resultpage_show", "result", "" + (if (isConnectSuccess) "success" else "fail"))
        super.onDestroy()
    }

    companion object {
        var isResultOpen: Boolean = true
    }
}
