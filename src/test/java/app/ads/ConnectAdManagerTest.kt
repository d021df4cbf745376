/*
 * Tests ConnectAdManager through a running MainActivity: loading the connect ad, showing it when
 * the VPN is toggled, and showing the back ad after a return from the location chooser. A receiver
 * on the turn_on_vpn and turn_off_vpn actions records each action's suffix in posted, so a test
 * can check that the VPN action still followed the ad. Both @Before and @After unregister it,
 * reset the ads and clear canShowAd, so no state leaks between tests. The chooser test steps the
 * main activity's lifecycle by hand.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.view.View
import ad.loader.AdManager
import ad.loader.adConfig
import ad.loader.adId
import ad.loader.openScreens
import ad.loader.opened
import ad.loader.resetAds
import app.ad.nativead.AdMobInterstitial
import app.config2.MainConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.ad.AdActivity
import com.ixdevo.vpn.ad.adenum.AdPosition
import com.ixdevo.vpn.ad.mainScreen
import com.ixdevo.vpn.location.ui.ChooseNewActivity
import lib.framework.base.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ads around connect and disconnect (CONNECT_AD) and the main back ad (MAIN_BACK_AD). */
@RunWith(RobolectricTestRunner::class)
class ConnectAdManagerTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val posted = ArrayList<String>()
    /**
     * Keeps only the text after the last ACTION_, so the full action string becomes turn_off_vpn.
     */
    private val receiver: (Context, Intent) -> Unit = { _, intent -> posted.add(intent.action!!.substringAfterLast("ACTION_")) }

    @Before @After
    fun clearAds() {
        // Uses the same receiver instance that adManager registered.
        listOf("turn_on_vpn", "turn_off_vpn").forEach { EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_$it", receiver) }
        resetAds()
        ConnectAdManager.canShowAd = false
    }

    private fun adManager(): ConnectAdManager {
        val main = mainScreen()
        idle(300)
        // Registered only after the main screen and a wait, so actions posted during start-up are
        // not recorded.
        listOf("turn_on_vpn", "turn_off_vpn").forEach { EventBus.register("com.darkmagic.android.framework.message.event.ACTION_$it", receiver) }
        return main.usePresenter { adPresenter }!!
    }

    /** The AdActivity the app started last, if any. */
    private fun startedAdActivity(): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull { it.component?.className == AdActivity::class.java.name }

    @Test
    fun disconnectShowsTheCachedInterstitialThenTurnsOff() {
        val ads = adManager()
        ads.loadConnectAd(false)
        idle(300)
        // single() fails if loading put no ad, or more than one ad, in the CONNECT_AD slot.
        val ad = AdManager.adCache[AdPosition.CONNECT_AD.positionName]!!.single() as AdMobInterstitial
        ads.showAdOnToggle(false)
        idle(300)
        assertTrue(ads.showtimeTiming)
        assertFalse(ad.interstitial.isLoaded)
        assertTrue("turn_off_vpn" in posted)

        // With no ad ready the VPN action still goes on.
        AdManager.adCache.clear()
        // Cleared, so the assertion below sees only what this second toggle posts.
        posted.clear()
        ads.showAdOnToggle(false)
        idle(300)
        assertEquals(listOf("turn_off_vpn"), posted)
    }

    @Test
    fun nativeConnectAdOpensAdActivity() {
        // ao_ads is replaced with one native order, so the connect ad takes the path that opens
        // AdActivity.
        MainConfig.getInstance().putString("ao_ads", adConfig("orders" to listOf(adId("admob", "native", 1))))
        val ads = adManager()
        ads.loadConnectAd(false)
        idle(300)
        ads.showAdOnToggle(true)
        idle(300)
        val intent = startedAdActivity()!!
        assertTrue(intent.getBooleanExtra("key_connect_type", false))
    }

    @Test
    fun backFromTheChooserShowsTheFetchedBackAdUntilClosed() {
        // The built-in config has no back ad: it comes with the ad config the main screen fetches.
        val main = mainScreen()
        // Captured right after mainScreen, so it is the main activity's controller and not the
        // chooser's.
        val mainController = openScreens.last()
        idle(1500)
        assertTrue(backend.requests("app/ad_config").isNotEmpty())
        main.findViewById<View>(R.id.btn_location)!!.performClick()
        // Built from the intent that MainActivity started for a result, so closing the chooser
        // returns to main.
        val chooser = Robolectric.buildActivity(ChooseNewActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).opened()
        // pause, then the chooser's setup, then stop follows the order Android uses when one
        // activity starts another.
        mainController.pause()
        chooser.setup()
        mainController.stop()
        idle(500)
        chooser.get().findViewById<View>(R.id.ic_close)!!.performClick()
        // Restarting and resuming main is the return path on which the back ad must be started.
        mainController.restart().start().resume()
        idle(300)
        val intent = startedAdActivity()!!
        assertEquals(AdPosition.MAIN_BACK_AD.positionName, intent.getStringExtra("key_ad_position"))

        // Its ad_control hides the close button until the countdown ends, the countdown showing in its place; the close goes back.
        val ad = Robolectric.buildActivity(AdActivity::class.java, intent).opened().setup().get()
        val close = ad.findViewById<View>(R.id.btn_close)!!
        assertEquals(View.GONE, close.visibility)
        // After 1.1 s the countdown must already be showing while the close button is still
        // hidden.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        assertTrue(ad.findViewById<View>(R.id.tv_countdown)!!.isShown)
        // A further 5.5 s must end the countdown and swap it for the close button.
        idle(5500)
        assertTrue(close.isShown && !ad.findViewById<View>(R.id.tv_countdown)!!.isShown)
        close.performClick()
        assertTrue(ad.isFinishing)
        // null means that closing the ad started no further activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
