/*
 * Drives token, account and server-list calls against the test backend, then reads the proxy_ log
 * files in FeedbackActivity.feedbackDir to check how each reply was written. The ApiParams flag
 * and cache are cleared first, so each call actually goes out instead of being skipped as already
 * running or already cached.
 */
package com.ixdevo.vpn.connect

import app.account.sync.ApiParams
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.slide.FeedbackActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The API log: every exchange written to the feedback folder, replies decoded, the hidden ones cut short. */
@RunWith(RobolectricTestRunner::class)
class StatisticFilterTest : BackendTest() {
    @Test
    fun exchangesAreLoggedDecodedAndCut() {
        ApiParams.tokenRequesting.set(false)
        ApiParams.instance.getToken()
        ApiParams.instance.refreshAccount { _, _, _ -> }
        // Clearing the cached list forces a real server/list request, which then appears in the
        // log.
        ApiParams.cachedServerList = null
        ApiParams.instance.refreshServerList { }
        idle(2000)
        // All proxy_ files are joined into one text. substringAfterLast below then takes the most
        // recent exchange for a path that appears more than once.
        val log = File(FeedbackActivity.feedbackDir).listFiles()!!.filter { it.name.startsWith("proxy_") }.joinToString { it.readText() }
        // user/refresh's reply came encoded (header "un") and is logged as JSON
        val refresh = log.substringAfterLast("user/refresh").substringAfter("RES:").substringBefore("\n").trim()
        assertTrue(refresh, refresh.contains("\"type\":\"free\""))
        // the server list's reply is cut 40 characters after "RES:"
        val list = log.substringAfterLast("server/list").substringAfter("RES:").substringBefore("\n").trim()
        assertTrue(list, list.endsWith(".....") && !list.contains("Frankfurt"))
    }
}
