package app.account.sync

import org.json.JSONObject

/**
 * Fetch failure handler
 * Posts the failure report to the server
 */
class ReportFailureTask(
    private val params: HashMap<String, String>,
    private val body: JSONObject
) {

    fun run() {
        val httpClient = ConnectionSettings.defaultSettings
        // The params map is sent as request headers. The response is ignored.
        httpClient.postJson("https://report/admin_failed/", params, body.toString())
    }
}
