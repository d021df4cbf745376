/*
 * Sends a GET to the job's primary address and reports whether the response had a success status.
 * It also stores the time since the round's start in elapsedRef.
 */
package app.heartbeat

import okhttp3.Request

// 主地址探测
class PrimaryProbeCoroutine(
    private val task: MeasureCoroutine
) {
    suspend fun probe(): Boolean {
        // A missing or empty primary address counts as success, so it can never make the round
        // count as failed.
        val url = task.job.primaryUrl ?: return true
        if (url.isEmpty()) return true
        val client = TcpPingJob.okHttpClientFor(task.job)
        val builder = Request.Builder()
        builder.url(url)
        builder.method("GET", null)
        val request = builder.build()
        return try {
            val response = client.newCall(request).execute()
            // Recorded whenever a response arrives, even one with a failing status.
            task.elapsedRef.element = System.currentTimeMillis() - task.startTime
            // closing releases the connection; the status code stays readable
            response.close()
            response.isSuccessful
        } catch (e: Exception) {
            // Errors from execute report failure and leave elapsedRef unchanged.
            false
        }
    }
}
