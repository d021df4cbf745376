/*
 * Drives WelcomeActivity under Robolectric on a manually advanced main-looper clock and checks how
 * the loading ad leads the user on to MainActivity. Each test builds the activity, moves time
 * forward with run, then asserts on adLoaded, on visible views and, through assertLeftForMain, on
 * the last activity started. Ad state is reset around every test. The third test writes its own
 * ao_ads config into MainConfig, and that write has to happen before the activity is built.
 */
package com.ixdevo.vpn.home.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import ad.loader.AdManager
import ad.loader.AdRecorder
import ad.loader.adConfig
import ad.loader.adId
import ad.loader.opened
import ad.loader.resetAds
import app.config2.MainConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.ad.adenum.AdPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import com.ixdevo.vpn.BackendTest
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The welcome screen's loading ad (LOADING_AD). */
@RunWith(RobolectricTestRunner::class)
class WelcomeAdTest : BackendTest() {
    /**
     * Runs both before and after each test, so an ad cached or loaded by one test is not seen by
     * the next.
     */
    @Before @After
    fun clearAds() = resetAds()

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * span, so the screen's delays pass without real waiting.
     */
    private fun run(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun assertLeftForMain(welcome: WelcomeActivity) {
        assertTrue(welcome.isFinishing)
        // generateSequence keeps popping started intents until nextStartedActivity returns null,
        // and last() keeps only the final one, so activities started on the way are skipped;
        // last() throws if nothing was started at all.
        val main = generateSequence { shadowOf(welcome).nextStartedActivity }.last()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Not by the loading bar's end (that one passes key type 4).
        assertNotEquals(4, main.getIntExtra("key_type", -2))
    }

    @Test
    fun interstitialShowsAndItsCloseLeadsToMain() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).opened().setup().get()
        // 100 ms of looper time is enough for the ad load to complete, which adLoaded then
        // confirms.
        run(100)
        assertTrue(welcome.adLoaded)
        // The ad shows once the first second is over; the stand-in closes it right after.
        run(1000)
        assertLeftForMain(welcome)
    }

    @Test
    fun adLoadedElsewhereIsTakenFromTheCacheWhileWaiting() {
        // Loads one LOADING_AD ad through a separate AdManager into a recorder; single() fails
        // unless exactly one ad became ready.
        val ad = AdRecorder().also { AdManager().load(RuntimeEnvironment.getApplication(), AdPosition.LOADING_AD, it, false); run(100) }.ready.single()
        // While a load (a preload) is in flight the welcome screen waits, polling the cache once a second.
        AdPosition.LOADING_AD.isLoading = true
        // create() alone runs only onCreate, and the ad is not in the cache yet, so adLoaded must
        // still be false.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).opened().create().get()
        assertFalse(welcome.adLoaded)
        AdManager.Companion.cacheAd(AdPosition.LOADING_AD, ad)
        // 1100 ms covers one full one-second poll plus a margin, so the poll finds the ad placed
        // in the cache just before.
        run(1100)
        assertTrue(welcome.adLoaded)
        run(1000)
        assertLeftForMain(welcome)
    }

    @Test
    fun nativeAdShowsWithCountdownAndSkip() {
        val control = ""","ad_control":{"hin":3,"flabs":1,"aquila":1,"bobbin":false,"impale":true,"maenad":true,"orchid":true,"mescal":true,"cunt":true,"auto_skip":false}"""
        // Replaces the ao_ads config with a single admob native id under lunars, carrying the
        // control fields above.
        MainConfig.getInstance().putString("ao_ads", adConfig("lunars" to listOf(adId("admob", "native", 1, control = control))))
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).opened().setup().get()
        // Timeline: the ad is up with "3" at 1.1 s, reads "2" at 2.1 s, and the skip image shows
        // at 4.1 s.
        run(1100)
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.ad_view)!!.visibility)
        assertEquals("Test ad", welcome.findViewById<TextView>(R.id.ad_title)!!.text.toString())
        val countdown = welcome.findViewById<TextView>(R.id.tv_countdown)!!
        assertEquals("3", countdown.text.toString())
        run(1000)
        assertEquals("2", countdown.text.toString())
        run(2000)
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.img_skip)!!.visibility)
        // The loading bar (8 s) was stopped by the ad, so only the skip leaves.
        run(6000)
        assertFalse(welcome.isFinishing)
        welcome.findViewById<View>(R.id.btn_skip)!!.performClick()
        assertLeftForMain(welcome)
    }
}
