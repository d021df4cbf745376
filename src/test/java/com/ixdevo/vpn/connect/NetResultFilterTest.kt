/*
 * Tests NetResultFilter.handleResult with hand-built NetRequest results, and with a real account
 * refresh against the test backend. The shared ApiParams.probeStarted flag is cleared before each
 * case, since it both gates the probe and shows whether one ran. The second test points
 * ServerConfig.domain at a dead port. It restores the domain in finally so later tests reach the
 * backend again.
 */
package com.ixdevo.vpn.connect

import app.account.sync.ApiParams
import app.config2.MainConfig
import app.net.callback2.NetRequest
import app.server.config.ServerConfig
import com.ixdevo.vpn.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The network-result filter: skips its own exceptions, probes the API domain once, and falls back to a listed one. */
@RunWith(RobolectricTestRunner::class)
class NetResultFilterTest : BackendTest() {
    /**
     * Only the URL and the status vary between calls; the other arguments stay fixed.
     */
    private fun exchange(url: String, status: Int) = NetRequest(url, true, "GET", "", 1, null, 0, null, status, "", null)

    @Test
    fun ignoredUrlsAreNotChecked() {
        val filter = NetResultFilter()
        ApiParams.probeStarted.set(false)
        assertFalse(filter.handleResult(exchange("http://plain.example/x", 200)))
        assertFalse(filter.handleResult(exchange(NetResultFilter.ByPassUrl_FaceBook + "x", 200)))
        assertFalse(filter.handleResult(exchange("https://${backend.domain()}/info/record", 200)))
        assertFalse(filter.handleResult(exchange(ServerConfig.getTokenLoginUrl(), 400)))
        // None of the four results, not even the failing 400 from the token login URL, may start a
        // probe.
        assertFalse(ApiParams.probeStarted.get())
    }

    @Test
    fun firstFailureProbesAndMovesToAnAnsweringDomain() {
        val good = backend.domain()
        val dead = good.substringBefore(':') + ":1"
        val probes = backend.requests("/api/version").size
        ServerConfig.domain = dead
        try {
            // Stores the domain list in the app's encoded form, with the dead domain first, so the
            // fallback must skip it to reach the answering one.
            MainConfig.getInstance().putMD(ApiParams.instance.encodeReverse("{\"ip\":[\"$dead\",\"$good\"]}"))
            ApiParams.probeStarted.set(false)
            // the app's own call fails on the dead domain; the filter starts the probe once
            ApiParams.instance.refreshAccount { _, _, _ -> }
            idle(3000)
            assertEquals(good, ServerConfig.domain)
            assertEquals(good, MainConfig.getInstance().getString("recently_domain"))
            // Exactly one more /api/version request on the backend shows that the probe ran once.
            assertEquals(probes + 1, backend.requests("/api/version").size)
            assertTrue(ApiParams.probeStarted.get())
        } finally {
            ServerConfig.domain = good
        }
    }
}
