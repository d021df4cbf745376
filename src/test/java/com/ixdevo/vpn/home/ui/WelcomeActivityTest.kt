package com.ixdevo.vpn.home.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import com.proxy.core.bg.VpnService
import org.junit.Assert.assertEquals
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

    /** Runs the app until the splash finishes (the loading bar lasts 8 s), then returns what it started. */
    private fun runSplash(welcome: WelcomeActivity): Intent? {
        repeat(60) {
            if (welcome.isFinishing) return shadowOf(app).nextStartedActivity
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        error("the splash did not finish")
    }

    @Test
    fun launcherLeadsToMainScreen() {
        // The main screen binds the VPN service as Start.kt hosts it.
        val bind = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, VpnService::class.java),
            Robolectric.buildService(VpnService::class.java).create().get().onBind(bind))
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertNotNull(welcome.findViewById<View>(R.id.loadingPG))
        val main = runSplash(welcome)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(welcome.keyType, main.getIntExtra("key_type", -2))
        val screen = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertTrue(MainActivity.isActive)
        assertNotNull(screen.findViewById<View>(R.id.btn_connect))
    }

    @Test
    fun splashOverTheRunningAppJustFinishes() {
        val intent = Intent(app, WelcomeActivity::class.java).putExtra("key_back_app", true)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
        assertNull(runSplash(welcome))
    }
}
