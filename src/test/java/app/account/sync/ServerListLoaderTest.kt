/*
 * Tests the server list refresh through ApiParams.refreshServerList and counts server/list
 * requests to tell a cache hit from a fetch. The first test clears cachedServerList and lets the
 * main screen fetch the list and write ServerConfig.configPath. It then shows that the same
 * language reuses the cache and a language change fetches again. The second test forces code 5 and
 * expects the callback to receive null.
 */
package app.account.sync

import app.config.ProfileConfig
import app.config2.MainConfig
import app.server.config.ServerConfig
import com.ixdevo.vpn.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The server list: fetched by the main screen, cached ten minutes per language, refetched after. */
@RunWith(RobolectricTestRunner::class)
class ServerListLoaderTest : BackendTest() {
    private fun load(): String? {
        // Starts at "none", so a callback that never fires can be told apart from one that passes
        // null.
        var result: String? = "none"
        ApiParams.instance.refreshServerList { result = it }
        idle(1500)
        return result
    }

    private fun fetches() = backend.requests("server/list").size

    @Test
    fun mainScreenFetchesAndCachesTheList() {
        ApiParams.cachedServerList = null
        mainScreen()
        assertTrue(File(ServerConfig.configPath).readText().contains("New York"))
        // within ten minutes and the same language the cache answers
        val n = fetches()
        assertTrue(load()!!.contains("Frankfurt"))
        assertEquals(n, fetches())
        // another language fetches again
        MainConfig.getInstance().setLanguage("de")
        assertTrue(load()!!.contains("Frankfurt"))
        // Exactly one more request after setLanguage("de") shows that the cache is keyed by
        // language.
        assertEquals(n + 1, fetches())
    }

    @Test
    fun refusedListGivesNull() {
        ProfileConfig.getInstance().putLong("s_e_t", 0)
        backend.forceCode("server/list", 5)
        try {
            assertNull(load())
        } finally {
            backend.clearForced()
        }
    }
}
