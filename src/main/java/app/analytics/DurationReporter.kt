/*
 * Turns millisecond durations into whole-unit strings and logs them as one parameter of an
 * AnalyticsManager event.
 */
package app.analytics

import com.gallarel.framework.util.storage.StorageHelper

/**
 * Reports elapsed times as analytics events.
 */
object DurationReporter {

    @JvmField
    val logger = StorageHelper

    /**
     * Lets the notification action turn the VPN off while it is stopping. Nothing sets it yet.
     */
    @JvmField
    var allowTurnOff = false

    /**
     * Logs [event] with [key] = ms / unit + add; e.g. 2500 ms, unit 1000, add 1 logs "3".
     */
    @JvmStatic
    fun reportDuration(ms: Long, unit: Long, add: Long, analytics: AnalyticsManager, event: String, key: String) {
        // Long division truncates before add. With unit 1000 and add 1, 0 to 999 ms logs "1" and
        // 1000 ms logs "2". A unit of 0 throws ArithmeticException.
        analytics.logEventWithParam(event, key, (ms / unit + add).toString())
    }
}
