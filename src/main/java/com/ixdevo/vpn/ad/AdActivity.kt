/*
 * Shows one native ad full screen and holds the user on it until a short close countdown ends.
 * startAd parks the ad in a static map under its position name and starts the activity with that
 * name. getLayoutResource takes the ad back out and picks the top or middle layout, and onCreate
 * binds the ad into an AdFrameLayout and starts the countdown. Closing moves ConnectAdManager's
 * state machine to MainScreenHandler, and onDestroy cancels the countdown and releases the ad.
 */
package com.ixdevo.vpn.ad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.ui.statusbar.StatusBarDelegate
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.ixdevo.vpn.ad.adenum.AdPosition
import ad.config.NativeAdConfig
import ad.core.BackClickListener
import app.ad.nativead.BaseNativeAd
import app.analytics.AnalyticsManager
import app.account.sync.ApiParams
import app.config.ProfileConfig
import app.ads.ConnectAdManager
import app.state.MainScreenHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.HashMap

class AdActivity : DarkmagicAppCompatActivity() {
    var adPosition: String? = null
    var connectType = false
    var nativeAd: BaseNativeAd? = null
    var adConfig: NativeAdConfig? = null
    /**
     * Set only by onBackPressed, so onPause can tell a requested close from the activity simply
     * going to the background.
     */
    private var finishRequested = false
    /**
     * Gates onBackPressed: it is false until the countdown ends, or true at once when there is no
     * ad to show.
     */
    var canFinish = false
    private var countdownJob: Job? = null
    public override fun getLayoutResource(): Int {
        adPosition = intent.getStringExtra(KEY_AD_POSITION)
        connectType = intent.getBooleanExtra(KEY_CONNECT_TYPE, false)
        ConnectAdManager.log("getLayoutResource $adPosition $connectType")
        // Uses remove rather than get, so each parked ad is handed out once; a second launch with
        // the same position finds null.
        nativeAd = PENDING_ADS.remove(adPosition!!)
        if (nativeAd == null) {
            // Nothing to show: closing must not wait for a countdown that never runs.
            canFinish = true
            // Closes at once through the normal Back path, which also moves the state machine to
            // MainScreenHandler; a layout is still returned to the caller.
            onBackPressed()
            return R.layout.layout_ads_top
        }

        adConfig = nativeAd!!.adChoices
        if (adConfig == null) {
            adConfig = NativeAdConfig(
                1f, 1f, 5, false, true,
                true, true, true,
                true, false
            )
        }
        val inChina: Boolean = ProfileConfig.getInstance().ucCode.equals("CN", ignoreCase = true)
                || ApiParams.userIp.equals("CN", ignoreCase = true)

        // (0..100) holds 101 values. With isTopStyle 0.3, the values 0 to 29 pass, so the top
        // layout is picked 30 times in 101; at 1.0 only 100 fails. In China, by profile code or
        // user IP, the middle layout is always used.
        return if (!inChina && (0..100).random() < adConfig!!.isTopStyle * 100) {
            R.layout.layout_ads_top
        } else {
            R.layout.layout_ads_middle
        }
    }

    override fun finish() {
        super.finish()
        this.overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        ConnectAdManager.log("onBackPressed " + ConnectAdManager.stateMachine.state.javaClass.name + " AdsFinishState")
        // Back is ignored until canFinish is set, which keeps the user on the ad while the
        // countdown runs.
        if (!canFinish) return
        val stateMachine = ConnectAdManager.stateMachine
        stateMachine.state.transition(stateMachine, MainScreenHandler())
        finishRequested = true
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (nativeAd != null) {
            AnalyticsManager.getInstance().setProperty(nativeAd!!.nativeAdPosition.property)
            // Picks one of the three backgrounds at random; the status bar gets a matching color,
            // with purple as the else case.
            val background = BG_DRAWABLES[(0..BG_DRAWABLES.size - 1).random()]
            (findViewById<View>(R.id.ad_view) as AdFrameLayout).setBackgroundResource(background)

            var color: Int
            when (background) {
                R.drawable.bg_ad_green -> color = Color.parseColor("#5CBA7E")
                R.drawable.bg_ad_blue -> color = Color.parseColor("#8292D1")
                else -> color = Color.parseColor("#665F9F")
            }
            StatusBarDelegate.setStatusBarColor(getActivity(), color, false)

            (findViewById<View>(R.id.ad_view) as AdFrameLayout).setAd(nativeAd!!)
            val icon: View = (findViewById<View>(R.id.ad_view) as AdFrameLayout).bindIcon(R.id.ad_icon)
            val title: View = (findViewById<View>(R.id.ad_view) as AdFrameLayout).bindHeadline(R.id.ad_title)
            val desc: View = (findViewById<View>(R.id.ad_view) as AdFrameLayout).bindBody(R.id.ad_desc)
            val img: View? = (findViewById<View>(R.id.ad_view) as AdFrameLayout).bindMedia(R.id.ad_img, R.id.ad_media)
            val btn: View = (findViewById<View>(R.id.ad_view) as AdFrameLayout).bindCallToAction(R.id.ad_action)
            // The ad-choices overlay is bound only when the ad's source is "fb".
            if (nativeAd!!.adSource == "fb") {
                (findViewById<View>(R.id.ad_view) as AdFrameLayout).bindAdLayout(R.id.ad_choice)
            }
            (findViewById<View>(R.id.ad_view) as AdFrameLayout).enableGestures()
            // Only the parts the config enables become clickable for the ad; the others are still
            // bound.
            val views: MutableList<View> = ArrayList<View>()
            if (adConfig != null) {
                if (adConfig!!.iconEnable) {
                    views.add(icon)
                }
                if (adConfig!!.titleEnable) {
                    views.add(title)
                }
                if (adConfig!!.descEnable) {
                    views.add(desc)
                }
                if (adConfig!!.imgEnable) {
                    views.add(img!!)
                }
                if (adConfig!!.ctaEnable) {
                    views.add(btn)
                }
                (findViewById<View>(R.id.ad_view) as AdFrameLayout).registerClickableViews(views)

                val activity = this@AdActivity
                val frameLayout = (findViewById<View>(R.id.ad_view) as AdFrameLayout)
                val btnClose = frameLayout.findViewById<View>(R.id.btn_close)
                val tvCountdown =
                    frameLayout.findViewById<TextView>(R.id.tv_countdown)
                val imgCloseAd =
                    frameLayout.findViewById<ImageView>(R.id.img_close_ad)
                btnClose.setOnClickListener(BackClickListener(activity))
                // When skipAds is set, the close button starts hidden; the countdown below makes
                // it visible again when it ends.
                if (adConfig!!.skipAds) {
                    btnClose.visibility = View.GONE
                }
                // Runs on the main thread, so views are touched directly; the job is kept so
                // onDestroy can cancel it.
                countdownJob = GlobalScope.launch(Dispatchers.Main) {
                    val closeImageVisible = imgCloseAd.isVisible
                    // The countdown runs only when the counter and the close image start out
                    // equally visible; if they differ, nothing here sets canFinish.
                    if (tvCountdown.isVisible == closeImageVisible) {
                        if (closeImageVisible) {
                            imgCloseAd.visibility = View.GONE
                        }
                        // Five one-second waits: after the first four the text reads 4, 3, 2, 1,
                        // and after the fifth nothing is shown, so the close controls appear about
                        // five seconds in.
                        var tick = 4
                        while (tick >= 0) {
                            delay(1000L)
                            if (tick > 0) {
                                tvCountdown.visibility = View.VISIBLE
                                tvCountdown.text = tick.toString()
                            }
                            tick--
                        }
                        tvCountdown.visibility = View.GONE
                        imgCloseAd.visibility = View.VISIBLE
                        btnClose.visibility = View.VISIBLE

                        withContext(Dispatchers.Main) {
                            activity.canFinish = true
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so it cannot touch views or set canFinish after the activity is
        // gone.
        countdownJob?.cancel()
        if (nativeAd != null) {
            nativeAd!!.release()
        }
    }

    protected override fun onPause() {
        super.onPause()
        // A pause that is neither a requested close nor a connect-type launch sets
        // ConnectAdManager.debugEnabled; onBackPressed sets finishRequested before finish, so a
        // Back close does not set it.
        if (!finishRequested && !connectType) {
            ConnectAdManager.debugEnabled = true
        }
    }

    public override fun onResume() {
        super.onResume()
    }

    companion object {
        private const val KEY_AD_POSITION = "key_ad_position"
        private const val KEY_CONNECT_TYPE = "key_connect_type"

        val BG_DRAWABLES =
            intArrayOf(R.drawable.bg_ad_green, R.drawable.bg_ad_blue, R.drawable.bg_ad_purple)
        /**
         * Holds at most one ad per position name, from startAd until getLayoutResource removes it.
         */
        private val PENDING_ADS: MutableMap<String?, BaseNativeAd?> =
            HashMap<String?, BaseNativeAd?>()

        fun startAd(
            context: Context,
            connectType: Boolean,
            nativeAd: BaseNativeAd,
            adPosition: AdPosition
        ) {
            PENDING_ADS[adPosition.positionName] = nativeAd
            val intent = Intent(context, AdActivity::class.java)
            intent.putExtra(KEY_AD_POSITION, adPosition.positionName)
            intent.putExtra(KEY_CONNECT_TYPE, connectType)
            // An Activity context starts the ad screen with no transition; any other context needs
            // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from
            // outside an activity.
            if (context is Activity) {
                context.startActivity(intent)
                context.overridePendingTransition(0, 0)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
