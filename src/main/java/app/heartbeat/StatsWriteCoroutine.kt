/*
 * Saves a snapshot of the job's counters, plus the time since startedAt, to job.statsFile as a
 * Java-serialized HashMap. It then posts the signed report to cacheKey. A failed write is only
 * printed, so the report is still sent.
 */
package app.heartbeat

import java.io.FileOutputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.CoroutineScope

// Writes the job's statistics to its file, then sends the report request.
class StatsWriteCoroutine(
    val job: TcpPingJob,
    val cacheKey: String,
    val paramsMap: HashMap<String, String>,
    val extraMap: HashMap<String, String>
) {
    lateinit var scope: CoroutineScope
    suspend fun writeStats() {
        // 写入统计文件
        val statsMap = HashMap<String, Long>()
        // Milliseconds since the job started; for example, a job started 5000 ms ago stores 5000.
        statsMap["sad"] = System.currentTimeMillis() - job.startedAt
        statsMap["unbars"] = job.failCount
        statsMap["virion"] = job.avgLatency
        statsMap["canned"] = job.sampleCount
        val statsFile = job.statsFile
        var stream: ObjectOutputStream? = null
        try {
            // FileOutputStream truncates the file, so each call replaces the previous snapshot
            // instead of appending to it.
            stream = ObjectOutputStream(FileOutputStream(statsFile))
            stream.writeObject(statsMap)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing in finally also flushes the stream, and it runs even when writeObject
            // throws.
            try {
                stream?.close()
            } catch (e: Exception) {
                // close failures are ignored
            }
        }
        // 最终上报接口
        val client = TcpPingJob.httpClientFor(job)
        // cacheKey is used as the POST target URL.
        client.postForm(cacheKey, TcpPingJob.signParams(job, paramsMap), extraMap).execute()
    }
}
