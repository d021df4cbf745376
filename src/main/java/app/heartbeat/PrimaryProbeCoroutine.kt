package app.heartbeat

import x0.d1.g.j
import x0.r0_2

// 主地址探测
class PrimaryProbeCoroutine(
    private val task: MeasureCoroutine
) {
    suspend fun probe(): Boolean {
        // A missing or empty primary URL counts as success, so it never marks the primary probe as
        // failed.
        val url = task.config.primaryUrl ?: return true
        if (url.isEmpty()) return true
        val client = TcpPingJob.okHttpClientFor(task.config)
        val builder = r0_2()
        builder.f(url)
        builder.c("GET", null)
        val request = builder.a()
        return try {
            val response = (client.a(request) as j).f()
            task.elapsedRef.element = System.currentTimeMillis() - task.startTime
            response.d()
        } catch (e: Exception) {
            false
        }
    }
}
