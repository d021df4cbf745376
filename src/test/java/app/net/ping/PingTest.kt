/*
 * Runs both ping paths against real local addresses: PingBatcher for the system ping, and
 * PingAllJob with a ResultNotifier for the TCP connect. Each test builds fresh PingEntity rows and
 * runs the job to completion inside runBlocking. It then reads the list handed to the finishing
 * callback, the entities' accessible flag and, on the TCP path, what the notifier reported.
 */
package app.net.ping

import app.ping.PingEntity
import com.ixdevo.vpn.BackendTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger

/** The two ways the offered addresses are pinged before a connect: the system `ping` and a TCP connect to port 443. */
@RunWith(RobolectricTestRunner::class)
class PingTest : BackendTest() {
    private fun entity(address: String) = PingEntity(null, address, false, 0, 12)

    @Test
    fun icmpPingMarksReachableAddresses() {
        val local = entity("127.0.0.2")
        val skipped = entity("0")
        var done: List<PingEntity>? = null
        // The callback's list keeps the input order, with the unreachable entry still in it.
        runBlocking { PingBatcher(1, 1, null, listOf(local, skipped)) { done = it }.run(this) }
        assertEquals(listOf(local, skipped), done)
        assertTrue(local.accessible)
        assertFalse(skipped.accessible)
    }

    @Test
    fun icmpPingWaitsForEveryPacket() {
        // Four packets a second apart take about three seconds.
        val local = entity("127.0.0.2")
        runBlocking { PingBatcher(4, 4, null, listOf(local)) { }.run(this) }
        assertTrue(local.accessible)
    }

    @Test
    fun tcpPingOfAClosedPortIsNotReachable() {
        val local = entity("127.0.0.3")
        val reported = ArrayList<PingEntity>()
        var done: List<PingEntity>? = null
        runBlocking {
            // ResultNotifier's third argument is 1 here and 2 in the next test, the number of
            // entities each job is given.
            PingAllJob(listOf(local), ArrayList(), 1, 1, ResultNotifier({ reported += it }, AtomicInteger(), 1, AtomicInteger()), SignalToken()) { done = it }.run()
        }
        // Nothing listens on port 443 there: the refused connect is reported and the address stays unreachable.
        assertEquals(listOf(local), done)
        assertEquals(listOf(local), reported)
        assertFalse(local.accessible)
    }

    @Test
    fun tcpPingGoesOnPastAnUnknownHost() {
        val unknown = entity("server.invalid")
        val local = entity("127.0.0.3")
        val reported = ArrayList<PingEntity>()
        var done: List<PingEntity>? = null
        runBlocking {
            PingAllJob(listOf(unknown, local), ArrayList(), 1, 1, ResultNotifier({ reported += it }, AtomicInteger(), 2, AtomicInteger()), SignalToken()) { done = it }.run()
        }
        assertEquals(listOf(unknown, local), done)
        // Compared as sets because the two addresses may report in either order; the unknown host
        // is reported too and does not end the job.
        assertEquals(setOf(unknown, local), reported.toSet())
    }
}
