package app.ads

import android.content.Context
import android.content.Intent
import ad.loader.AdManager
import ad.loader.adConfig
import ad.loader.adId
import ad.loader.resetAds
import app.ad.nativead.AdMobInterstitial
import app.config2.MainConfig
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.ad.AdActivity
import com.ixdevo.vpn.ad.adenum.AdPosition
import com.ixdevo.vpn.ad.mainScreen
import lib.framework.base.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
    private val receiver: (Context, Intent) -> Unit = { _, intent -> posted.add(intent.action!!.substringAfterLast("ACTION_")) }

    @Before @After
    fun clearAds() {
        listOf("turn_on_vpn", "turn_off_vpn").forEach { EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_$it", receiver) }
        resetAds()
        ConnectAdManager.canShowAd = false
    }

    private fun adManager(): ConnectAdManager {
        val main = mainScreen()
        idle(300)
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
        val ad = AdManager.adCache[AdPosition.CONNECT_AD.positionName]!!.single() as AdMobInterstitial
        ads.showAdOnToggle(false)
        idle(300)
        assertTrue(ads.showtimeTiming)
        assertFalse(ad.interstitial.isLoaded)
        assertTrue("turn_off_vpn" in posted)

        // With no ad ready the VPN action still goes on.
        AdManager.adCache.clear()
        posted.clear()
        ads.showAdOnToggle(false)
        idle(300)
        assertEquals(listOf("turn_off_vpn"), posted)
    }

    @Test
    fun nativeConnectAdOpensAdActivity() {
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
    fun mainBackAdShowsFromCacheWhenAllowed() {
        MainConfig.getInstance().putString("ao_ads", adConfig("admass" to listOf(adId("admob", "native", 1))))
        AdManager().preload(app, AdPosition.MAIN_BACK_AD)
        idle(300)
        assertNotNull(AdManager.adCache[AdPosition.MAIN_BACK_AD.positionName]!!.single())
        ConnectAdManager.canShowAd = true
        adManager()
        assertFalse(ConnectAdManager.canShowAd)
        assertEquals(AdPosition.MAIN_BACK_AD.positionName, startedAdActivity()!!.getStringExtra("key_ad_position"))
    }
}
