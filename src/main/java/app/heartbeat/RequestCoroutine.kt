/*
 * Posts the signed parameters and the extra map to the round's url using the job's HTTP client,
 * and returns the Boolean result of the call.
 */
package app.heartbeat

// 主请求协程
class RequestCoroutine(
    private val task: MeasureCoroutine
) {
    suspend fun request(): Boolean {
        val client = TcpPingJob.httpClientFor(task.job)
        return client.postForm(
            task.url,
            TcpPingJob.signParams(task.job, task.paramsMap),
            task.extraMap
        ).execute()
    }
}
