/*
 * Sends one JSON event listing measured delays per server address through postJson. On failure it
 * counts attempts per requestId in DelayReporter.pendingCounts and reposts itself on the main
 * handler until that count reaches three.
 */
package app.delay

import app.account.sync.ConnectionSettings
import app.account.ui.AdSdk
import app.config2.MainConfig
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.bridge.DataDelay
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ActionRunnable
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class DelayReportTask(private val scope: CoroutineScope, @JvmField val delays: ArrayList<DataDelay>, @JvmField val requestId: UUID) {
    fun run() {
        val events = JSONArray()
        val event = JSONObject()
        event.put("p1", BaseApplication.getAppContext().packageName)
        event.put("ap1", SuperVpn.getInstance().getVersionName())
        event.put("dea", MainConfig.getInstance().getDeviceId())
        event.put("vip", (if (AdSdk.getInstance().isVip()) 1 else 0))
        event.put("evt1", "de")
        event.put("model", "icmp")
        val details = JSONObject()
        // Keys are each entry's ssIp and values its usedTs. A repeated ssIp overwrites the earlier
        // value, and an empty list sends an empty details object.
        for (delay in delays) {
            details.put(delay.ssIp, delay.usedTs)
        }
        event.put("details", details)
        events.put(event)

        val response = ConnectionSettings.defaultSettings.postJson("https://events.example/evets/e1/", null, events.toString())

        // Failed reports are retried up to three times, ten seconds apart
        val failures = DelayReporter.pendingCounts[requestId]
        if(response.isSuccessful()) {
            DelayReporter.pendingCounts.remove(requestId)
        } else {
            if (failures == null) DelayReporter.pendingCounts[requestId] = AtomicInteger()
            // The counter reads 1 after the first failure and 2 after the second, and both post
            // this same instance, so requestId and its counter carry over. The third failure reads
            // 3, posts nothing and leaves the entry in the map.
            if (DelayReporter.pendingCounts[requestId]!!.incrementAndGet() < 3) {
                DelayReporter.mainHandler.value.postDelayed(ActionRunnable(6, this), 10000)
            }
        }
    }
}
