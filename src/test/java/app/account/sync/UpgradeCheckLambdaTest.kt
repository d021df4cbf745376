/*
 * Checks the upgrade notice that MainActivity shows from the backend's latest version. Each test
 * sets the latest version and whether it is forced, starts the main screen, and reads upgradeView,
 * forceUpgrade and the close button. The @After reset returns the backend to reporting this
 * version. Back closes an optional notice, but it neither closes a forced one nor finishes the
 * activity. The offline test starts with no network, restores it and posts the network-changed
 * action, which must lead to the check.
 */
package app.account.sync

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import lib.framework.base.event.EventBus
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The upgrade check of the main screen: no notice when this version is the latest, else an optional or a forced one. */
@RunWith(RobolectricTestRunner::class)
class UpgradeCheckLambdaTest : BackendTest() {
    @After
    fun latestIsThisVersion() = backend.reset()

    @Test
    fun latestVersionShowsNothing() {
        // upgradeView stays null when no notice was ever created, not merely hidden.
        assertNull(mainScreen().upgradeView)
    }

    @Test
    fun newerVersionShowsAClosableNotice() {
        backend.setLatestVersion("9.9", false)
        val main = mainScreen()
        assertEquals(View.VISIBLE, main.upgradeView!!.visibility)
        assertEquals("New version", main.requireViewById<TextView>(R.id.upgrade_tip).text.toString())
        assertEquals(View.VISIBLE, main.requireViewById<View>(R.id.upgrade_close).visibility)
        main.onBackPressed()
        // Checking only that it is not VISIBLE accepts either GONE or INVISIBLE after back.
        assertFalse(main.upgradeView!!.visibility == View.VISIBLE)
    }

    @Test
    fun forcedUpgradeCannotBeClosed() {
        backend.setLatestVersion("9.9", true)
        val main = mainScreen()
        assertTrue(main.forceUpgrade)
        assertEquals(View.GONE, main.requireViewById<View>(R.id.upgrade_close).visibility)
        main.onBackPressed()
        assertEquals(View.VISIBLE, main.upgradeView!!.visibility)
        // With a forced upgrade, back must not end the activity either.
        assertFalse(main.isFinishing)
    }

    @Test
    fun offlineStartChecksWhenTheNetworkComesBack() {
        backend.setLatestVersion("9.9", false)
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // Kept so the same network info can be put back after the offline start.
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val main = mainScreen()
        assertNull(main.upgradeView)
        shadowOf(cm).setActiveNetworkInfo(network)
        // Posted by hand after the network info is restored, so the activity reacts as it would to
        // a real connectivity change.
        EventBus.post("com.darkmagic.android.framework.message.event.ACTION_network_changed")
        idle(2000)
        assertEquals(View.VISIBLE, main.upgradeView!!.visibility)
    }
}
