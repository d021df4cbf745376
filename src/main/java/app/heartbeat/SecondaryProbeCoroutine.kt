/*
 * Sends a GET to the job's secondary address and reports whether the response had a success
 * status. It also stores the time since the round's start in responseTimeRef.
 */
package app.heartbeat

import okhttp3.Request

// 备地址探测
class SecondaryProbeCoroutine(
    private val task: MeasureCoroutine
) {
    suspend fun probe(): Boolean {
        // Unlike the primary probe, a missing or empty secondary address counts as failure. So
        // with no secondary configured, a failed primary probe alone can mark the round failed.
        val url = task.job.secondaryUrl ?: return false
        if (url.isEmpty()) return false
        val client = TcpPingJob.okHttpClientFor(task.job)
        val builder = Request.Builder()
        builder.url(url)
        builder.method("GET", null)
        val request = builder.build()
        return try {
            val response = client.newCall(request).execute()
            task.responseTimeRef.element = System.currentTimeMillis() - task.startTime
            // closing releases the connection; the status code stays readable
            response.close()
            response.isSuccessful
        } catch (e: Exception) {
            // Errors from execute report failure and leave responseTimeRef unchanged.
            false
        }
    }
}
