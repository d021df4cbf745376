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

/**
 * Sends one event mapping each server IP to its measured time; an empty list sends empty details.
 */
class DelayReportTask(private val scope: CoroutineScope, @JvmField val delays: ArrayList<DataDelay>, @JvmField val requestId: UUID) {
    fun run() {
        val jArr = JSONArray()
        val jObj = JSONObject()
        jObj.put("p1", BaseApplication.getAppContext().packageName)
        jObj.put("ap1", SuperVpn.getInstance().getVersionName())
        jObj.put("dea", MainConfig.getInstance().getDeviceId())
        // VIP state is sent as 1 or 0 here, not as the strings UsageReportTask uses.
        jObj.put("vip", (if (AdSdk.getInstance().isVip()) 1 else 0))
        jObj.put("evt1", "de")
        jObj.put("model", "icmp")
        val jJaa = JSONObject()
        for (delay in delays) {
            // Duplicate IPs overwrite earlier entries, so only the last value per IP is sent.
            jJaa.put(delay.ssIp, delay.usedTs)
        }
        jObj.put("details", jJaa)
        jArr.put(jObj)

        val response = ConnectionSettings.defaultSettings.postJson("https://events.example/evets/e1/", null, jArr.toString())

        // Failed reports are retried up to three times, ten seconds apart
        val errors = DelayReporter.pendingCounts[requestId]
        if(response.isSuccessful()) {
            DelayReporter.pendingCounts.remove(requestId)
        } else {
            if (errors == null) DelayReporter.pendingCounts[requestId] = AtomicInteger()
            // Failures 1 and 2 repost; the third reaches 3 and stops.
            if (DelayReporter.pendingCounts[requestId]!!.incrementAndGet() < 3) {
                DelayReporter.mainHandler.value.postDelayed(ActionRunnable(6, this), 10000)
            }
        }

        val msg = "${response.isSuccessful()} ${response.getStatusCode()} : ${response.exception}"
    }
}
