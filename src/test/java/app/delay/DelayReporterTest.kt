/*
 * Tests DelayReporter's delay, usage and install reports by reading only the events the backend
 * recorded after a starting count. Each test notes the event or request count first, triggers a
 * report with a fresh UUID and waits. The retry test forces HTTP 500 and advances the main looper
 * one second at a time to drive the repost delay. It then checks both the request count and
 * pendingCounts for that UUID.
 */
package app.delay

import com.google.gson.JsonObject
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.base.ShadowAdvertisingIdClient
import com.ixdevo.vpn.bridge.DataDelay
import org.junit.Assert.assertEquals
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** The event reports posted to https://events.example/evets/e1/ (relayed into the stand-in). */
@RunWith(RobolectricTestRunner::class)
class DelayReporterTest : BackendTest() {
    /** The events since [from]: the reports (with "evt1"), or the install events each app start sends. */
    private fun newEvents(from: Int, install: Boolean = false) =
        backend.events().drop(from).map { it as JsonObject }.filter { it.has("evt1") != install }
    /**
     * Counts posted requests whose body carries evt1 set to use, that is, usage reports.
     */
    private fun usageSent() = backend.requests("/evets/e1/").count { "\"evt1\":\"use\"" in it.body }

    @Test
    fun delayAndUsageReportsArrive() {
        val n = backend.events().size
        val delays = arrayListOf(DataDelay().apply { ssIp = "a"; usedTs = 80 }, DataDelay().apply { ssIp = "b"; usedTs = 120 })
        DelayReporter.INSTANCE.reportDelays(delays, UUID.randomUUID())
        idle(1500)
        DelayReporter.INSTANCE.reportUsage(0, "New York", true, 90500, UUID.randomUUID())
        idle(1500)
        // Destructuring takes the first two new events, so the delay report must arrive before the
        // usage report.
        val (delay, usage) = newEvents(n)
        assertEquals("de", delay["evt1"].asString)
        assertEquals(80, delay["details"].asJsonObject["a"].asInt)
        assertEquals(120, delay["details"].asJsonObject["b"].asInt)
        assertEquals("use", usage["evt1"].asString)
        val sum = usage["sum"].asJsonObject
        // A duration of 90500 is expected as keep 90, so the report sends whole seconds.
        assertEquals(listOf("New York", "smart", "90"), listOf(sum["ss"].asString, sum["act"].asString, sum["keep"].asString))
        assertEquals("ff", usage["vip"].asString)
    }

    @Test
    fun installReportCarriesTheAdvertisingId() {
        val n = backend.events().size
        DelayReporter.INSTANCE.reportInstall(UUID.randomUUID())
        idle(1500)
        val install = newEvents(n, install = true).last()
        assertEquals(ShadowAdvertisingIdClient.id, install["rdd"].asString)
        assertEquals("session", install["eva"].asJsonArray[0].asJsonObject["name"].asString)
    }

    @Test
    fun failedReportIsSentThreeTimesThenDropped() {
        val sent = usageSent()
        // A fresh id keeps this report's count in pendingCounts apart from those of other reports.
        val id = UUID.randomUUID()
        backend.forceHttpStatus("/evets/e1/", 500)
        try {
            DelayReporter.INSTANCE.reportUsage(0, null, false, 0, id)
            // each failure reposts after ten seconds (the looper's clock), at most three attempts
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                Thread.sleep(100)
            }
        } finally {
            backend.clearForced()
        }
        assertEquals(sent + 3, usageSent())
        // After the last failure, pendingCounts still holds 3 for this id.
        assertEquals(3, DelayReporter.pendingCounts[id]!!.get())
    }
}
