package app.heartbeat

import x0.d1.g.j
import x0.r0_2

// 备地址探测
class SecondaryProbeCoroutine(
    private val task: MeasureCoroutine
) {
    suspend fun probe(): Boolean {
        // Unlike the primary probe, a missing or empty secondary URL counts as failure.
        val url = task.config.secondaryUrl ?: return false
        if (url.isEmpty()) return false
        val client = TcpPingJob.okHttpClientFor(task.config)
        val builder = r0_2()
        builder.f(url)
        builder.c("GET", null)
        val request = builder.a()
        // Response time is recorded only when the call returns; any exception reports failure.
        return try {
            val response = (client.a(request) as j).f()
            task.responseTimeRef.element = System.currentTimeMillis() - task.startTime
            response.d()
        } catch (e: Exception) {
            false
        }
    }
}
