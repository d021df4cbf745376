/*
 * Submits feedback to the server's feedback URL with OkHttp, authenticated by the stored profile
 * ticket. Default fields are merged with the caller's extraParams. They are sent as a URL-encoded
 * form when uploadFiles is empty, and as a multipart form with the files attached otherwise.
 * Replies go to a MainThreadCallback built from this lambda. If building or enqueueing the call
 * throws, the error is posted on ResultBus and then passed to that callback's onFailure.
 */
package app.account.sync

import com.gallarel.framework.BaseApplication
import app.net.NetResponse
import app.net.event.ResultBus
import app.net.callback2.MediaTypes
import app.net.callback2.NetRequest
import app.net.callback2.ResponseCallback
import app.net.callback2.ResultCallbackPreparsed
import app.server.config.ServerConfig
import app.config.ProfileConfig
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * extraParams become form fields, and each uploadFiles entry maps a form field name to the file
 * sent under it.
 */
class SubmitFeedbackLambda(
    val extraParams: HashMap<String, String>,
    val callback: (NetResponse) -> Unit,
    val uploadFiles: HashMap<String, File>
) : () -> Unit {

    override fun invoke() {
        // With no stored ticket the method returns at once, and no callback of any kind is
        // invoked.
        val ticket = ProfileConfig.getInstance().getTicket() ?: return
        val legacyHeaders = HashMap<String, String>()
        legacyHeaders["token"] = ticket
        // The same ticket is sent twice, once as a bare token header and once as a Bearer
        // Authorization header.
        legacyHeaders["Authorization"] = "Bearer $ticket"
        val params = HashMap<String, String>()
        // Fill in default params
        params["feedback_os"] = "android"
        params["app_product"] = "Lite"
        // Caller entries are added after the defaults, so an extraParams key such as app_product
        // replaces the default value.
        params.putAll(extraParams)
        val callbackObject = MainThreadCallback(this)
        // Without files the params are sent as a form, otherwise as a multipart body.
        if (uploadFiles.isEmpty()) {
            val httpClient = ConnectionSettings.defaultSettings
            val url = ServerConfig.getFeedbackUrl()
            val client = httpClient.client
            if (params.isEmpty()) {
                callbackObject.onFailure(NetResponse("'params' is invalid"))
            } else {
                val requestBuilder = Request.Builder()
                requestBuilder.url(url)
                for (entry in legacyHeaders.entries) {
                    val key = entry.key
                    val value = entry.value
                    requestBuilder.addHeader(key, value)
                }
                val formBuilder = FormBody.Builder()
                for (entry in params.entries) {
                    val key = entry.key
                    val value = entry.value
                    formBuilder.add(key, value)
                }
                val formBody = formBuilder.build()
                requestBuilder.post(formBody)
                // This throws a NullPointerException before any request is built if the
                // application instance is not available.
                BaseApplication.getInstance()!!
                // The start time is used only to report how long a failed attempt took.
                val startNanos = System.nanoTime()
                try {
                    val call = client.newCall(requestBuilder.build())
                    // The form path wraps the callback in ResultCallbackPreparsed, while the
                    // multipart path below uses ResponseCallback.
                    call.enqueue(ResultCallbackPreparsed(callbackObject))
                } catch (e : Exception) {
                    // The failure record carries only the header names, not the ticket values,
                    // along with the elapsed milliseconds, a -1 code and the exception.
                    ResultBus.instance.post(NetRequest(url, false, "Post", legacyHeaders.keys.toString(), TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos), null, null, null, -1, null, e))
                    callbackObject.onFailure(NetResponse(e))
                }
            }

        } else {
            val httpClient = ConnectionSettings.defaultSettings
            val url = ServerConfig.getFeedbackUrl()
            val client = httpClient.client
            if (uploadFiles.isEmpty()) {
                callbackObject.onFailure(NetResponse("'uploadFile' params is invalid"))
            } else {
                val requestBuilder = Request.Builder()
                requestBuilder.url(url)
                for (entry in legacyHeaders.entries) {
                    val key = entry.key
                    val value = entry.value
                    requestBuilder.addHeader(key, value)
                }
                // A random UUID gives each request its own multipart boundary.
                val boundary = UUID.randomUUID().toString()
                val formBuilder = MultipartBody.Builder(boundary)
                formBuilder.setType(MultipartBody.FORM)
                for (entry in params.entries) {
                    val key = entry.key
                    val value = entry.value
                    formBuilder.addFormDataPart(key, value)
                }
                var formBodyLog = ""
                for (entry in uploadFiles.entries) {
                    val key = entry.key
                    val value = entry.value
                    formBodyLog += value.absolutePath + ", "
                    val name = value.name
                    // The part name is the map key and the filename is the file's own name, sent
                    // as an octet stream. OkHttp reads the file contents only when the body is
                    // written, not at this line.
                    formBuilder.addFormDataPart(key, name, value.asRequestBody(MediaTypes.OCTET_STREAM))
                }
                val formBody = formBuilder.build()
                requestBuilder.post(formBody)
                BaseApplication.getInstance()!!
                val startNanos = System.nanoTime()
                try {
                    val call = client.newCall(requestBuilder.build())
                    call.enqueue(ResponseCallback(callbackObject))
                } catch (e : Exception) {
                    // This is the same failure reporting as the form path: first a ResultBus
                    // record, then onFailure.
                    ResultBus.instance.post(NetRequest(url, false, "Post", legacyHeaders.keys.toString(), TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos), null, null, null, -1, null, e))
                    callbackObject.onFailure(NetResponse(e))
                }
            }
        }
    }
}
