/*
 * Checks the native ad slot on the main and result screens, including ads that arrive while the
 * screen can't show them. mainScreen registers the VPN service's binder for the app's bind intent
 * before building MainActivity. Its start parameter lets a test drive the lifecycle by hand
 * instead of a full setup. Ads are reset before and after each test, so the shared adCache starts
 * empty.
 */
package com.ixdevo.vpn.ad

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import ad.loader.AdManager
import ad.loader.opened
import ad.loader.openScreens
import ad.loader.resetAds
import app.account.ui.AdSdk
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.ad.adenum.AdPosition
import com.ixdevo.vpn.home.ui.MainActivity
import com.ixdevo.vpn.home.ui.ResultActivity
import com.proxy.core.bg.VpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the main screen with the VPN stand-in service bound as the app binds it. */
fun mainScreen(start: (ActivityController<MainActivity>) -> Unit = { it.setup() }): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val bind = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")
    val service = Robolectric.buildService(VpnService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, VpnService::class.java), service.onBind(bind))
    return Robolectric.buildActivity(MainActivity::class.java).opened().also(start).get()
}

/** The native ad slot (layout_ad) of the main and result screens. */
@RunWith(RobolectricTestRunner::class)
class AdFrameLayoutTest : BackendTest() {
    @Before @After
    fun clearAds() = resetAds()

    private fun adSlot(cls: Class<out Activity>): AdFrameLayout {
        val activity = if (cls == MainActivity::class.java) mainScreen() else Robolectric.buildActivity(cls).opened().setup().get()
        // Gives the ad load half a second to fill the slot.
        idle(500)
        return activity.findViewById<AdFrameLayout>(R.id.layout_ad)!!
    }

    private fun assertShowsPlaceholder(slot: AdFrameLayout) {
        assertEquals(View.VISIBLE, slot.visibility)
        assertEquals("Test ad", slot.findViewById<TextView>(R.id.ad_title)!!.text.toString())
        assertEquals("Open", slot.findViewById<TextView>(R.id.ad_action)!!.text.toString())
        assertEquals(View.VISIBLE, slot.findViewById<View>(R.id.ad_icon)!!.visibility)
    }

    @Test
    fun mainAndResultScreensShowTheirNativeAd() {
        assertShowsPlaceholder(adSlot(MainActivity::class.java))
        assertShowsPlaceholder(adSlot(ResultActivity::class.java))
    }

    @Test
    fun resultAdArrivingAfterTheScreenClosedIsKeptForLater() {
        // Destroyed right after creation, before the ad arrives.
        Robolectric.buildActivity(ResultActivity::class.java).create().destroy()
        idle(300)
        // The late ad stays in the position's cache instead of being dropped.
        assertEquals(1, AdManager.adCache[AdPosition.RESULT_NATIVE_AD.positionName]!!.size)
    }

    @Test
    fun mainAdArrivingWhileTheScreenIsPausedIsShownOnceOnResume() {
        // Stops at paused, so the ad arrives while the screen cannot show it.
        val main = mainScreen { it.create().start().postCreate(null).resume().pause() }
        idle(500)
        assertEquals(1, AdManager.adCache[AdPosition.MAIN_NATIVE.positionName]!!.size)
        openScreens.last().resume()
        idle(500)
        // Resuming takes the cached ad out to show it, leaving the cache empty.
        assertEquals(0, AdManager.adCache[AdPosition.MAIN_NATIVE.positionName]!!.size)
        assertShowsPlaceholder(main.findViewById(R.id.layout_ad)!!)
    }

    @Test
    fun vipUserSeesNoAdOnMainScreen() {
        // Sets a subscription expiry one hour (3,600,000 ms) from now before the main screen is
        // built.
        AdSdk.getInstance().putLong("sub_expired_time", System.currentTimeMillis() + 3_600_000)
        assertNotEquals(View.VISIBLE, adSlot(MainActivity::class.java).visibility)
    }
}
