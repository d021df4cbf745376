/*
 * Checks that MainConfig.getDeviceId returns 32 lowercase hex characters and that, after the
 * dev_id preference is cleared, it returns the same id again and writes it back to dev_id.
 */
package app.config2

import com.ixdevo.vpn.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainConfigTest : BackendTest() {
    @Test
    fun deviceIdIsAStableHashKeptInPrefsAndFile() {
        val config = MainConfig.getInstance()
        val id = config.getDeviceId()
        // The id is passed as the assertion message, so a failure prints the value that did not
        // match.
        assertTrue(id, id.matches(Regex("[0-9a-f]{32}")))
        // Without the preference the id comes back from the id file, not a new one.
        config.putString("dev_id", null)
        assertEquals(id, config.getDeviceId())
        assertEquals(id, MainConfig.getInstance().getString("dev_id"))
    }
}
