/*
 * Runs one measurement round. The main form request and GET probes of the job's primary and
 * secondary addresses are started together on scope. Their results are combined into the job's
 * failure count and running average latency. The probes write their elapsed times, measured from
 * startTime, into the shared Ref holders, and measure reads those holders after awaiting the three
 * tasks.
 */
package app.heartbeat

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Sends the request, probes both addresses and updates the job's statistics.
class MeasureCoroutine(
    val job: TcpPingJob,
    val url: String,
    val paramsMap: HashMap<String, String>,
    val extraMap: HashMap<String, String>,
    val elapsedRef: Ref.LongRef,
    val startTime: Long,
    val responseTimeRef: Ref.LongRef
) {
    /**
     * Must be assigned before measure is called, because all three async blocks are launched in
     * this scope.
     */
    lateinit var scope: CoroutineScope
    suspend fun measure() {
        // 发送主请求
        val requestDeferred = scope.async {
            RequestCoroutine(this@MeasureCoroutine).request()
        }
        // 并发探测主/备地址
        val primaryResultDeferred = scope.async {
            PrimaryProbeCoroutine(this@MeasureCoroutine).probe()
        }
        val secondaryResultDeferred = scope.async {
            SecondaryProbeCoroutine(this@MeasureCoroutine).probe()
        }
        // 获取探测结果
        val primaryFailed = try {
            // The round counts as failed only when the request returns true and both probes return
            // false. Because && short-circuits, a false request result skips awaiting the probes.
            requestDeferred.await() && !primaryResultDeferred.await() && !secondaryResultDeferred.await()
        } catch (e: Exception) {
            // An exception from any await leaves the round uncounted as a failure, but a latency
            // sample is still added below.
            false
        }
        // 更新网络质量统计
        if (primaryFailed) {
            job.failCount += 1
        }
        // Takes the smaller probe time when both are positive, otherwise whichever one is
        // positive, otherwise 0. For example, a primary time of 120 ms and a secondary time of 90
        // ms give 90.
        val latency = if (elapsedRef.element > 0 && responseTimeRef.element > 0)
            minOf(elapsedRef.element, responseTimeRef.element)
        else if (elapsedRef.element > 0) elapsedRef.element
        else responseTimeRef.element.takeIf { it > 0 } ?: 0L
        val average = job.avgLatency
        val samples = job.sampleCount
        job.sampleCount = samples + 1
        // Incremental mean in integer arithmetic: an average of 100 over 3 samples plus a latency
        // of 60 gives (300+60)/4 = 90. A round with no positive time still adds a sample with
        // latency 0.
        job.avgLatency = (average * samples + latency) / job.sampleCount
    }
}
