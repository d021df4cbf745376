/*
 * Reports whether a URL string contains any substring from a fixed group picked by mode: 0 checks
 * connection paths such as "connection/heartbeat", 1 checks "ss_use", "ss_delay" or
 * "admin_failed", 2 checks a gateway host, "/version" or "/meta". Other modes throw
 * NullPointerException.
 */
package unnamed

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class UrlMatcher(val mode: Int, val url: Any) : Lambda<Boolean>(0), Function0<Boolean> {
    override fun invoke(): Boolean {
        return matches()
    }

    fun matches(): Boolean {
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) throw NullPointerException()
                return (url as String).contains("gateway.host.example") || url.contains("/version") || url.contains("/meta")
            }
            return (url as String).contains("ss_use") || url.contains("ss_delay") || url.contains("admin_failed")
        }
        return (url as String).contains("connection/heartbeat") || url.contains("connection/stop") || url.contains("connection/start") || url.contains("connection/auth2")
    }
}
