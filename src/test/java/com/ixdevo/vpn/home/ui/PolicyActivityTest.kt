/*
 * Tests the policy screen together with behaviour every screen shares: status-bar styling, the
 * exit event on EventBus, and recreation on a language change. The first two tests stack two
 * screens, so the lower one shows whether an action reached every screen or only the top one.
 * Results appear only after the main looper has been idled, so each click or post is followed by
 * idle().
 */
package com.ixdevo.vpn.home.ui

import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import app.config2.MainConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import lib.framework.base.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PolicyActivityTest : BackendTest() {
    @Test
    fun setsLayoutAndStatusBarAndAllScreensFinishOnExit() {
        val below = Robolectric.buildActivity(PolicyActivity::class.java).setup().get()
        val policy = Robolectric.buildActivity(PolicyActivity::class.java).setup().get()
        assertNotNull(policy.findViewById<View>(R.id.btn_accept))
        // The app's delegate (set by SuperVpn) colours the bar white with dark text and saves a language.
        assertEquals(ContextCompat.getColor(policy, R.color.white), policy.window.statusBarColor)
        assertTrue(policy.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        assertNotNull(MainConfig.getInstance().currentLanguage)

        // Back is overridden not to finish this screen.
        policy.onBackPressed()
        assertFalse(policy.isFinishing)
        // Close posts ACTION_EXIT on the bus: every open screen finishes.
        policy.findViewById<View>(R.id.ic_close)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(policy.isFinishing)
        assertTrue(below.isFinishing)
    }

    @Test
    fun acceptStoresConsentAndFinishesOnlyThisScreen() {
        // The start-up upgrade check also sets the flag: let it finish first.
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to 5 s until old_version is set, which shows the start-up check has run.
        // ji_soon is then cleared, so only the accept click can set it again.
        while (MainConfig.getInstance().getInt("old_version") == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        MainConfig.getInstance().putBoolean("ji_soon", false)
        val below = Robolectric.buildActivity(PolicyActivity::class.java).setup().get()
        val policy = Robolectric.buildActivity(PolicyActivity::class.java).setup().get()
        policy.findViewById<View>(R.id.btn_accept)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(policy.isFinishing)
        assertFalse(below.isFinishing)
        // ji_soon is the consent flag the accept click stores.
        assertTrue(MainConfig.getInstance().getBoolean("ji_soon"))
    }

    @Test
    fun languageChangeRecreatesTheScreen() {
        val controller = Robolectric.buildActivity(PolicyActivity::class.java).setup()
        val old = controller.get()
        // The posted event destroys the old activity, and controller.get() then returns its
        // replacement.
        EventBus.post("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(old.isDestroyed)
        // The new screen is on the bus in its place.
        controller.get().findViewById<View>(R.id.ic_close)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The close click finished the new instance, which is a different object from the
        // destroyed one.
        assertNotSame(old, controller.get())
        assertTrue(controller.get().isFinishing)
    }
}
