/*
 * Sends one install-style JSON event with app, OS, device and advertising-id fields plus a
 * "session" attribute through postJson. Failures are counted per requestId in
 * DelayReporter.pendingCounts, and the task reposts itself on the main handler while that count
 * stays below three.
 */
package app.delay

import android.os.Build
import app.account.sync.ConnectionSettings
import app.config2.MainConfig
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.base.SuperVpn
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ActionRunnable
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class InstallReportTask(private val scope: CoroutineScope, @JvmField val requestId: UUID) {
    fun run() {

        val events = JSONArray()
        val event = JSONObject()
        event.put("p1", BaseApplication.getAppContext().packageName)
        event.put("ap1", SuperVpn.getInstance().getVersionName())
        event.put("os", "android")
        event.put("osv", Build.VERSION.RELEASE)
        event.put("dea", MainConfig.getInstance().getDeviceId())
        // getAdvertisingIdInfo blocks until Play services answers and can throw, for example when
        // Play services is unavailable. Such an exception leaves run() before anything is posted
        // or counted.
        event.put("rdd", AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getAppContext()).id)
        event.put("lat", 0)
        event.put("model", Build.MODEL)
        event.put("local", Locale.getDefault())
        event.put("build", "Build/" + Build.ID)

        val attrs = JSONArray()
        val attrJsonObj = JSONObject()
        attrJsonObj.put("name", "session")
        attrs.put(attrJsonObj)

        event.put("eva", attrs)
        // The timestamp is read on every run, so a reposted attempt carries a fresh cts value.
        event.put("cts", System.currentTimeMillis())
        events.put(event)

        val response = ConnectionSettings.defaultSettings.postJson("https://events.example/evets/e1/", null, events.toString())

        // Failed reports are retried up to three times, ten seconds apart
        val failures = DelayReporter.pendingCounts[requestId]
        if(response.isSuccessful()) {
            DelayReporter.pendingCounts.remove(requestId)
        } else {
            if (failures == null) DelayReporter.pendingCounts[requestId] = AtomicInteger()
            // The same instance is posted each time, so requestId and its counter carry over. A
            // count of 1 or 2 schedules another attempt in 10000 ms, and 3 stops with the entry
            // left in the map.
            if (DelayReporter.pendingCounts[requestId]!!.incrementAndGet() < 3) {
                DelayReporter.mainHandler.value.postDelayed(ActionRunnable(5, this), 10000)
            }
        }

    }
}
