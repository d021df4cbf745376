package app.net.callback2

/**
 * One network exchange as posted to ResultBus: by CharsetLoggingInterceptor for every reply, and by
 * HttpClient for calls that throw. keyHeader is the response header "un".
 */
class NetRequest(
    val url: String?,
    val success: Boolean,
    val method: String?,
    val headers: String?,
    val usedMs: Long,
    val keyHeader: String?,
    val requestTime: Long?,
    val requestBody: String?,
    val statusCode: Int?,
    val responseBody: String?,
    val exception: Exception?
) {
    /** Set by a listener to keep the exchange from the others. */
    var ignored = false
}
