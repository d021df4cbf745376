/*
 * Tests ConfigLaunchTask, which fetches app/settings and writes the values into MainConfig and
 * ProfileConfig. Each test first seeds preferences with values that the fetch must overwrite or
 * keep. It then either starts the main screen or runs the task directly on GlobalScope and waits.
 * The checks cover a normal fetch, an HTTP 500 that must leave everything untouched, and settings
 * whose malformed parts are refused one by one while the well-formed parts are still stored.
 */
package app.account.sync

import app.config.ProfileConfig
import app.config2.MainConfig
import com.ixdevo.vpn.BackendTest
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings (app/settings) the main screen fetches, stored into the preferences. */
@RunWith(RobolectricTestRunner::class)
class ConfigLaunchTaskTest : BackendTest() {
    private val prefs get() = MainConfig.getInstance()

    @Test
    fun mainScreenAppliesTheSettings() {
        // Seeded with values unlike the backend's, so the assertions prove the values were
        // overwritten and not merely left at their defaults.
        prefs.putInt("cato", 99)
        prefs.putBoolean("svw", false)
        mainScreen()
        assertTrue(backend.requests("app/settings").isNotEmpty())
        // teuton {"admin":20,"icmp":1,"check":5,"ad":10,"loading_ad":8}, kishke "icmp", derek 1, digital 0, nones 0
        assertEquals(listOf(20, 1, 5, 10, 8), listOf("cato", "icp_to", "sta2_to", "conn_ato", "loading_ato").map { prefs.getInt(it, -1) })
        assertTrue(prefs.getBoolean("test_m", false))
        assertTrue(prefs.getBoolean("svw", false))
        assertEquals(0, prefs.getInt("sadsp", -1))
        assertEquals(0f, prefs.getFloat("uaf", -1f))
    }

    @Test
    fun failedFetchKeepsStoredValues() {
        prefs.putInt("cato", 7)
        prefs.putBoolean("test_m", false)
        // Forced before run, so the one settings request gets a 500 and the task must store
        // nothing.
        backend.forceHttpStatus("app/settings", 500)
        try {
            ConfigLaunchTask(GlobalScope).run()
            idle(1500)
        } finally {
            backend.clearForced()
        }
        assertEquals(7, prefs.getInt("cato", -1))
        assertEquals(false, prefs.getBoolean("test_m", true))
        // Confirms that the request really went out and got the 500, so the kept values are not
        // just the result of no request being made.
        assertEquals(500, backend.requests("app/settings").last().status)
    }

    @Test
    fun valuesAreCheckedBeforeTheyAreStored() {
        // Each key gets one served value. teuton carries only icmp 3, and rite 30_60 is a
        // well-formed pair.
        mapOf("teuton" to "{\"icmp\":3}", "rite" to "30_60", "sial" to "a_b", "shaped" to "5", "kishke" to "TCP",
            "houri" to "x", "ni" to "{\"ip\":[\"api.example:1\"]}", "siris" to "relay.example").forEach { (k, v) -> backend.setSetting(k, v) }
        prefs.putInt("cato", 99)
        prefs.putString("speed_rp", "1_2_3")
        ProfileConfig.getInstance().putInt("conn_bias", 4)
        ProfileConfig.getInstance().putMcDomain("kept.example")
        try {
            ConfigLaunchTask(GlobalScope).run()
            idle(1500)
        } finally {
            // reset rather than clearForced, because setSetting changed the served settings
            // themselves.
            backend.reset()
        }
        // teuton's missing fields take their defaults
        assertEquals(listOf(20, 3, 5, 10, 8), listOf("cato", "icp_to", "sta2_to", "conn_ato", "loading_ato").map { prefs.getInt(it, -1) })
        // 30_60 splits at the underscore into sdrf 30 and sdrp 60.
        assertEquals(listOf(30, 60), listOf(prefs.getInt("sdrf", -1), prefs.getInt("sdrp", -1)))
        // two parts are not three, no "-" is no range, "x" is no number, a stored relay is kept
        assertEquals("1_2_3", prefs.getString("speed_rp"))
        assertNull(prefs.getString("auto_dc"))
        assertEquals(4, ProfileConfig.getInstance().getInt("conn_bias", -1))
        assertEquals("kept.example", ProfileConfig.getInstance().getMcDomain())
        assertFalse(prefs.getBoolean("test_m", true))
        // the domain list is stored encoded and read back by the domain probe's list
        assertEquals(listOf("api.example:1"), ApiParams.loadInitDomains(ApiParams.instance))
    }
}
