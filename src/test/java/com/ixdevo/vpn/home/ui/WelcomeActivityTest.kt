/*
 * Tests the launcher splash for a new user, a user whose purchase has ended, a VIP, and a user
 * returning to the running app. runSplash advances the main looper in half-second steps until the
 * splash finishes, then returns what it started. launch adds the wait for the user-status answer
 * the splash depends on. Plans set on the test backend are keyed by device id and cleared after
 * each test, so the guide and expiry pages depend only on what the current test set.
 */
package com.ixdevo.vpn.home.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import app.account.sync.ApiParams
import app.config2.MainConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.location.item.ContinentMode.CountryMode
import com.ixdevo.vpn.location.ui.ChooseNewActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseFullScreenTipActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity
import com.proxy.core.bg.VpnService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun noPlan() = backend.reset()

    /** Runs the app until the splash finishes (the loading bar lasts 8 s), then returns what it started, in order. */
    private fun runSplash(welcome: WelcomeActivity): List<Intent> {
        // 60 steps of 500 ms of looper time give 30 s, well over the 8 s bar; the short real sleep
        // lets other threads answer between steps.
        repeat(60) {
            // Drains every started intent and reverses the list, so the main screen comes first,
            // as launch expects.
            if (welcome.isFinishing) return generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        error("the splash did not finish")
    }

    /** Starts the launcher, lets its user-status check answer (as it does in time on a device) and runs the splash: the main screen and the page over it. */
    private fun launch(): Pair<Intent, Intent?> {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertNotNull(welcome.findViewById<View>(R.id.loadingPG))
        val end = System.currentTimeMillis() + 5000
        // keyType stays -1 until the status check answers; the loop keeps idling the looper while
        // it waits, for up to 5 s.
        while (welcome.keyType == -1 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val started = runSplash(welcome)
        assertEquals(MainActivity::class.java.name, started[0].component!!.className)
        // The main screen must get the key_type the splash settled on; the default of -2 makes a
        // missing extra fail.
        assertEquals(welcome.keyType, started[0].getIntExtra("key_type", -2))
        return started[0] to started.getOrNull(1)
    }

    @Test
    fun launcherLeadsToMainScreenAndTheGuideUntilItIsLeft() {
        // The main screen binds the VPN service as Start.kt hosts it.
        val bind = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")
        // Binds a freshly built VpnService to the app's bind intent, so the main screen's bind
        // succeeds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, VpnService::class.java),
            Robolectric.buildService(VpnService::class.java).create().get().onBind(bind))
        val (main, guide) = launch()
        val screen = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertTrue(MainActivity.isActive)
        assertNotNull(screen.findViewById<View>(R.id.btn_connect))
        assertEquals(PurchaseGuideActivity::class.java.name, guide!!.component!!.className)
        // After the guide is left through layout_enter, a second launch must open no page over the
        // main screen.
        Robolectric.buildActivity(PurchaseGuideActivity::class.java, guide).setup().get().findViewById<View>(R.id.layout_enter)!!.performClick()
        assertNull(launch().second)
    }

    @Test
    fun endedPurchaseOpensItsPageOnce() {
        // A purchase plan for this device that ended one minute ago.
        backend.setPlan(MainConfig.getInstance().getDeviceId(), "purchase", System.currentTimeMillis() - 60_000)
        val page = launch().second!!
        assertEquals("subscription_expired", page.getStringExtra("page_type"))
        Robolectric.buildActivity(PurchaseFullScreenTipActivity::class.java, page).setup()
        // After its page has been opened once, the next launch shows the guide instead.
        assertEquals(PurchaseGuideActivity::class.java.name, launch().second!!.component!!.className)
    }

    @Test
    fun vipGetsNoAdsAndTheVipServerList() {
        // A charge plan valid for one more day (86,400,000 ms), which makes this device a VIP.
        backend.setPlan(MainConfig.getInstance().getDeviceId(), "charge", System.currentTimeMillis() + 86_400_000)
        ApiParams.instance.refreshAccount { _, _, _ -> }   // as the main screen's first start does
        // Gives the account refresh 1.5 s to return before the splash starts.
        idle(1500)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertEquals(listOf(MainActivity::class.java.name), runSplash(welcome).map { it.component!!.className })
        // The VIP splash starts only the main screen and never loads an ad.
        assertFalse(welcome.adLoaded)
        val chooser = Robolectric.buildActivity(ChooseNewActivity::class.java).setup().get()
        idle(3000)
        // Rows that are not countries map to null names; the check below needs only the country
        // names.
        val names = (0 until chooser.adapter.itemCount).map { (chooser.adapter.itemManager.getItem(it).data as? CountryMode)?.countryName }
        // the paid servers, not the free ones
        assertTrue(names.toString(), "Japan" in names && "Germany" !in names)
    }

    @Test
    fun splashOverTheRunningAppJustFinishes() {
        val intent = Intent(app, WelcomeActivity::class.java).putExtra("key_back_app", true)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
        // With key_back_app set, the splash finishes without starting anything, not even the main
        // screen.
        assertEquals(listOf<Intent>(), runSplash(welcome))
    }
}
