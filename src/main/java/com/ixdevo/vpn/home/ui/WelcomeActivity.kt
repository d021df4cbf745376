/*
 * onCreate starts three things together: a loading-bar animation whose length comes from
 * MainConfig, the loading-ad request (skipped for VIP users) and the user-status query. Every way
 * out shown here ends in goToMain: the ad closing, onSplashTimeout, back and a pending leave on
 * resume. The leaving flag lets that method run only once. startTime, pendingFinish, isPaused and
 * adLoaded are public @JvmField fields, so code outside the class can read and set them. The
 * companion's isAlive flag is shared by all instances.
 */
package com.ixdevo.vpn.home.ui

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import ad.config.NativeAdConfig
import ad.loader.AdManager
import app.account.sync.ApiParams
import app.account.ui.AdSdk
import app.ad.nativead.BaseAd
import app.ad.nativead.BaseNativeAd
import app.ad.nativead.ShowableAd
import app.config2.MainConfig
import app.home.ui.AnimationEndListener
import app.home.ui.LoadingBarListener
import app.home.ui.WelcomeAdListener
import app.home.ui.WelcomeCheckLambda
import app.home.ui.WelcomeClickListener
import app.home.ui.WelcomeFinishLambda
import app.home.ui.WelcomeStateLambda
import app.home.ui.showWelcomeAd
import app.home.ui.startCountdown
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.ixdevo.vpn.ad.AdFrameLayout
import com.ixdevo.vpn.ad.adenum.AdPosition
import com.ixdevo.vpn.newpurchase.ui.PurchaseFullScreenTipActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The launcher: a loading bar while the loading ad is fetched and the user status is checked, the ad if
 * one comes in time, then the main screen, with an ended plan's page or the premium guide over it.
 * Started again over the app when it comes back from the background ("key_back_app").
 */
class WelcomeActivity : DarkmagicAppCompatActivity() {
    /**
     * Set in onCreate; onAdReady passes the time since then, in milliseconds, to showWelcomeAd.
     * For example, an ad arriving 2300 ms after launch passes 2300.
     */
    @JvmField var startTime = 0L
    @JvmField var pendingFinish = false
    @JvmField var isPaused = false
    @JvmField var adLoaded = false
    /**
     * Starts at -1, which is neither 2 nor 3. Until something sets it, goToMain passes -1 to
     * MainActivity and falls to the guide check.
     */
    var keyType = -1
    var backEnabled = false
    /**
     * Cancelled when an ad arrives, when leaving and in onDestroy, so the bar does not keep
     * running past those points.
     */
    private var loading: ValueAnimator? = null
    /**
     * Guards goToMain, so MainActivity and the purchase pages are started at most once even if the
     * ad close, back, timeout and onResume paths all fire.
     */
    private var leaving = false

    override fun getLayoutId(): Int = R.layout.activity_welcome

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAlive = true
        startTime = System.currentTimeMillis()
        // The config value is taken as seconds, because ValueAnimator durations are in
        // milliseconds: 5 gives a 5000 ms bar.
        val duration = MainConfig.getInstance().getLoadingAto() * 1000L
        loading = ValueAnimator.ofFloat(0f, 100f).setDuration(duration).apply {
            addUpdateListener(LoadingBarListener(this@WelcomeActivity, duration, true, WelcomeCheckLambda(this@WelcomeActivity)))
            addListener(AnimationEndListener(this@WelcomeActivity, duration, true, WelcomeFinishLambda(this@WelcomeActivity)))
            start()
        }
        findViewById<View>(R.id.btn_skip).setOnClickListener(WelcomeClickListener(this))
        // VIP users request no loading ad, so for them adLoaded stays false.
        if (!AdSdk.getInstance().isVip()) {
            AdManager().load(applicationContext, AdPosition.LOADING_AD, WelcomeAdListener(this), false)
        }
        // The status query runs alongside the ad request. Its answer goes through
        // ApiParams.onUserStatus with WelcomeStateLambda, not straight to this class.
        ApiParams.instance.queryUserStatus { data, ok -> ApiParams.onUserStatus(ApiParams.instance, ok, data, WelcomeStateLambda(this)) }
    }

    /**
     * Launching on Dispatchers.Main lets the ad listener call this from any thread while the ad UI
     * work still runs on the main thread.
     */
    fun onAdReady(ad: BaseAd) {
        adLoaded = true
        loading?.cancel()
        GlobalScope.launch(Dispatchers.Main) { showWelcomeAd(this@WelcomeActivity, System.currentTimeMillis() - startTime, ad) }
    }

    /**
     * A ShowableAd is shown full screen and leads to goToMain when closed. Any other ad is cast to
     * BaseNativeAd and drawn into ad_view, with a countdown driving the skip controls. Nothing
     * happens once the activity is destroyed, since an ad can arrive late.
     */
    fun showAd(ad: BaseAd) {
        if (isDestroyed) return
        if (ad is ShowableAd) {
            ad.setOnClosed { goToMain() }
            ad.show()
            return
        }
        val nativeAd = ad as BaseNativeAd
        val adView = findViewById<AdFrameLayout>(R.id.ad_view)
        adView.visibility = View.VISIBLE
        adView.setAd(nativeAd)
        // The title, description and action views are the tappable parts of the native ad.
        adView.registerClickableViews(listOf(adView.bindHeadline(R.id.ad_title), adView.bindBody(R.id.ad_desc), adView.bindCallToAction(R.id.ad_action)))
        // Without the ad's own adChoices, a fixed default NativeAdConfig feeds the countdown.
        val config = nativeAd.adChoices ?: NativeAdConfig(1f, 1f, 5, false, true, true, true, true, true, false)
        GlobalScope.launch(Dispatchers.Main) {
            startCountdown(this@WelcomeActivity, config, findViewById(R.id.tv_countdown), findViewById(R.id.img_skip), findViewById(R.id.btn_skip))
        }
    }

    fun onSplashTimeout() {
        goToMain()
    }

    /**
     * When returning from the background, this only finishes the activity, so the screen below it
     * shows again. A cold start opens MainActivity with keyType, plus at most one purchase page on
     * top.
     */
    fun goToMain() {
        if (leaving) return
        leaving = true
        loading?.cancel()
        if (!intent.getBooleanExtra("key_back_app", false)) {
            startActivity(Intent(this, MainActivity::class.java).putExtra("key_type", keyType))
            // 2 and 3: a purchase or a charge ended (once per expiry); else the guide until it is left once
            if (keyType == 2 || keyType == 3) {
                startActivity(Intent(this, PurchaseFullScreenTipActivity::class.java).putExtra("page_type", if (keyType == 2) "subscription_expired" else "gift_expired"))
            } else if (!AdSdk.getInstance().isVip() && !MainConfig.getInstance().getBoolean("pg_clicked")) {
                startActivity(Intent(this, PurchaseGuideActivity::class.java))
            }
        }
        finish()
    }

    /**
     * pendingFinish is never set inside this class. Whoever sets it while the activity is paused
     * has the leave carried out here when the activity resumes.
     */
    override fun onResume() {
        super.onResume()
        isPaused = false
        if (pendingFinish) goToMain()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onDestroy() {
        isAlive = false
        loading?.cancel()
        super.onDestroy()
    }

    /**
     * Back is ignored until backEnabled is set, which nothing in this class does. Once it is set,
     * back leaves the same way as the timeout.
     */
    override fun onBackPressed() {
        if (backEnabled) goToMain()
    }

    companion object {
        /**
         * A single flag shared by every instance: set in onCreate and cleared in onDestroy before
         * super runs.
         */
        @JvmField var isAlive = false

        /**
         * Static entry points for Java callers; each only forwards to the instance method.
         */
        @JvmStatic
        fun onAdReady(activity: WelcomeActivity, ad: BaseAd) = activity.onAdReady(ad)

        @JvmStatic
        fun onSplashTimeout(activity: WelcomeActivity) = activity.onSplashTimeout()
    }
}
