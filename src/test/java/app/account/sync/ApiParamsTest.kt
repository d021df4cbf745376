/*
 * Checks ApiParams' token handling against the backend's request log, where the count of
 * user/token requests before and after shows how many fetches happened. The first test resets
 * tokenRequesting, fetches a token, and shows it is stored as the ticket and sent as the token
 * header on user/refresh. It then ends the tokens on the backend and follows the renewal. The
 * second test fetches from three threads at once and expects one shared token from a single
 * request.
 */
package app.account.sync

import app.config.ProfileConfig
import com.ixdevo.vpn.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The token: fetched once from user/token, stored as the ticket, and fetched again after the server ends it. */
@RunWith(RobolectricTestRunner::class)
class ApiParamsTest : BackendTest() {
    /**
     * Returns the code passed to refreshAccount's callback, or -100 if the callback has not run
     * within the wait, so a silent timeout shows up as a wrong code.
     */
    private fun refresh(): Int {
        var rc = -100
        ApiParams.instance.refreshAccount { code, _, _ -> rc = code }
        idle(1500)
        return rc
    }

    @Test
    fun tokenIsFetchedOnceStoredAndRenewedAfterExpiry() {
        // tokenRequesting is static state that may still be set by an earlier test in the same
        // process.
        ApiParams.tokenRequesting.set(false)
        val before = backend.requests("user/token").size
        val token = ApiParams.instance.getToken()
        assertTrue(token.isNotEmpty())
        assertEquals(token, ProfileConfig.getInstance().getTicket())
        assertEquals(0, refresh())
        assertEquals(before + 1, backend.requests("user/token").size)
        assertEquals(token, backend.requests("user/refresh").last().headers["token"])

        // an ended token: code 10013 clears the ticket, and the next call fetches a new one
        backend.expireTokens()
        assertEquals(10013, refresh())
        assertEquals(null, ProfileConfig.getInstance().getTicket())
        assertEquals(0, refresh())
        assertNotEquals(token, ProfileConfig.getInstance().getTicket())
        assertEquals(before + 2, backend.requests("user/token").size)
    }

    @Test
    fun concurrentCallersShareOneToken() {
        ApiParams.tokenRequesting.set(false)
        val before = backend.requests("user/token").size
        // Each caller gets its own single-thread executor, so the three getToken calls can
        // overlap; get() blocks until each has returned.
        val tokens = (1..3).map { Executors.newSingleThreadExecutor().submit(Callable { ApiParams.instance.getToken() }) }.map { it.get() }
        assertTrue(tokens[0].isNotEmpty())
        // Every later token must equal the first, which with one extra request shows that all
        // callers shared a single fetch.
        assertEquals(listOf(tokens[0], tokens[0]), tokens.drop(1))
        assertEquals(before + 1, backend.requests("user/token").size)
    }
}
