/*
 * Sends one JSON event summarising a connection (state, server, choice mode, duration) through
 * postJson. On failure it counts attempts per requestId in DelayReporter.pendingCounts and reposts
 * itself on the main handler until the count reaches three.
 */
package app.delay

import app.account.sync.ConnectionSettings
import app.account.ui.AdSdk
import app.config2.MainConfig
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.base.SuperVpn
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ActionRunnable
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class UsageReportTask(private val scope: CoroutineScope, @JvmField val state: Int, @JvmField val serverName: String?, @JvmField val smartMode: Boolean, @JvmField val keepMillis: Long, @JvmField val requestId: UUID) {
    fun run() {
        val events = JSONArray()
        val event = JSONObject()
        event.put("p1", BaseApplication.getAppContext().packageName)
        event.put("ap1", SuperVpn.getInstance().getVersionName())
        event.put("dea", MainConfig.getInstance().getDeviceId())
        // This event sends the vip flag as the strings "vv" or "ff", unlike the 1/0 integers in
        // the delay report.
        event.put("vip", (if (AdSdk.getInstance().isVip()) "vv" else "ff"))
        event.put("evt1", "use")
        val summary = JSONObject()
        summary.put("st", state)
        summary.put("ss", serverName ?: "")
        summary.put("mo", "P")
        summary.put("act", (if(smartMode) "smart" else "choice"))
        // Integer division truncates to whole seconds, so 65432 ms is sent as 65.
        summary.put("keep", keepMillis / 1000)
        event.put("sum", summary)
        events.put(event)

        val response = ConnectionSettings.defaultSettings.postJson("https://events.example/evets/e1/", null, events.toString())

        // Failed reports are retried up to three times, ten seconds apart
        val failures = DelayReporter.pendingCounts[requestId]
        if (response.isSuccessful()) {
            DelayReporter.pendingCounts.remove(requestId)
        } else {
            if (failures == null) DelayReporter.pendingCounts[requestId] = AtomicInteger()
            if (DelayReporter.pendingCounts[requestId]!!.incrementAndGet() < 3) {
                // Reposting this same instance keeps requestId, so the counter grows across
                // attempts. Failures one and two schedule a retry after 10000 ms, and failure
                // three stops and leaves the entry in the map.
                DelayReporter.mainHandler.value.postDelayed(ActionRunnable(7, this), 10000)
            }
        }
    }
}
