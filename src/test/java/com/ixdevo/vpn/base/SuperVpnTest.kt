/*
 * Robolectric tests of the application class: the version-upgrade step, the splash shown on return
 * from the background, and the closing of an ad screen left in the background. Each test drives
 * activities through their lifecycle with controllers. It then reads the app's config stores, or
 * the shadow application's started-activity queue, to see what happened. All tests share one
 * SuperVpn instance. Time spent away is simulated by moving its lastBackgroundTime back rather
 * than by waiting.
 */
package com.ixdevo.vpn.base

import android.os.Looper
import app.account.ui.AdSdk
import app.config.ProfileConfig
import app.config2.MainConfig
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.home.ui.PolicyActivity
import com.ixdevo.vpn.home.ui.WelcomeActivity
import lib.framework.base.version.VersionCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SuperVpnTest : BackendTest() {
    /**
     * A getter rather than a stored value, so each use fetches the instance of the application
     * running this test.
     */
    private val vpn get() = SuperVpn.getInstance()

    @Test
    fun upgradeMigratesOnceAVersion() {
        // The start-up check (on its own thread) stores the running version after the first migration.
        val version = vpn.getVersionCode()
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to 5 s in 10 ms steps because the check runs on another thread; asserting
        // at once could read the value from before the migration.
        while (app.config.MainConfig.getInstance().getInt("old_version") != version && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(version, app.config.MainConfig.getInstance().getInt("old_version"))
        assertTrue(MainConfig.getInstance().getBoolean("ji_soon"))
        val firstUse = MainConfig.getInstance().getLong("fuv_time")
        assertTrue(firstUse > 0)

        // The chosen server is forgotten on an upgrade, not on a start with the same version.
        ProfileConfig.getInstance().putString("c_prof_c", "US,Dallas,Dallas,,true,false,,")
        // Running the check with the current version is the no-upgrade case, so the saved server
        // line must come back unchanged.
        VersionCheck(version, vpn).run()
        assertEquals("US,Dallas,Dallas,,true,false,,", ProfileConfig.getInstance().getString("c_prof_c"))
        // version + 1 counts as an upgrade: the saved server is removed, fuv_time keeps its first
        // value, and old_version moves to the new number.
        VersionCheck(version + 1, vpn).run()
        assertNull(ProfileConfig.getInstance().getString("c_prof_c"))
        assertEquals(firstUse, MainConfig.getInstance().getLong("fuv_time"))
        assertEquals(version + 1, MainConfig.getInstance().getInt("old_version"))
    }

    @Test
    fun returnAfterTwoSecondsInBackgroundShowsTheSplash() {
        SuperVpn.welcomeShown = false // a main screen of an earlier test in this JVM may have left it set
        val first = Robolectric.buildActivity(PolicyActivity::class.java).setup()
        first.pause().stop()
        // Moving the recorded background time back by 1 s keeps the absence under the 2 s in the
        // test's name, so no splash may start.
        vpn.lastBackgroundTime -= 1000
        val second = Robolectric.buildActivity(PolicyActivity::class.java).setup()
        assertNull(shadowOf(vpn).nextStartedActivity)

        second.pause().stop()
        // Another 3 s makes the absence longer than 2 s, so returning starts WelcomeActivity, and
        // its intent carries key_back_app.
        vpn.lastBackgroundTime -= 3000
        val third = Robolectric.buildActivity(PolicyActivity::class.java).setup()
        val splash = shadowOf(vpn).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, splash.component!!.className)
        assertTrue(splash.hasExtra("key_back_app"))

        // A VIP comes back without the ad splash.
        third.pause().stop()
        vpn.lastBackgroundTime -= 3000
        // An expiry one minute ahead makes this user a VIP for the next return.
        AdSdk.getInstance().putLong("sub_expired_time", System.currentTimeMillis() + 60_000)
        Robolectric.buildActivity(PolicyActivity::class.java).setup()
        assertNull(shadowOf(vpn).nextStartedActivity)
    }

    @Test
    fun adScreenLeftInBackgroundIsClosedAfterFiveSecondsUnlessTheAppReturns() {
        val ad = Robolectric.buildActivity(com.google.android.gms.ads.AdActivity::class.java).setup()
        ad.pause().stop()
        // Four seconds of main-looper time is under the five-second limit. Two more (six in all)
        // passes it, so the ad screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertFalse(ad.get().isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(ad.get().isFinishing)

        val kept = Robolectric.buildActivity(com.google.android.gms.ads.AdActivity::class.java).setup()
        kept.pause().stop()
        // Bringing an app screen to the foreground before the limit cancels the pending close, so
        // the ad stays open even 6 s later.
        Robolectric.buildActivity(PolicyActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertFalse(kept.get().isFinishing)
    }
}
