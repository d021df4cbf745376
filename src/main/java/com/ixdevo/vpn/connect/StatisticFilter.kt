/*
 * Logs every network result to a dated file in the feedback directory. handleResult decodes an
 * encoded response body when a key header is present, formats request and response into a text
 * block, shortens the responses of a few configured APIs, and appends the block through
 * writeLogFile. The companion holds the file naming state shared by all instances, guarded by
 * @Synchronized on writeLogFile. It also holds helpers for stack trace text, IP lists and tagged
 * log entries written in the background.
 */
package com.ixdevo.vpn.connect

import android.text.TextUtils
import android.util.Base64

import androidx.annotation.Keep

import app.net.event.ResultListener
import app.net.callback2.NetRequest
import app.delay.FilterReportTask

import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import com.ixdevo.vpn.slide.FeedbackActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.channels.FileLock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Keep
class StatisticFilter : ResultListener {

    companion object {
        /**
         * Private and never set to true, so responses of the configured APIs are always trimmed in
         * handleResult.
         */
        private var fullLog = false
        /**
         * Time of the last file name choice; its starting value of 0 makes the first write pick a
         * name.
         */
        private var lastNamedTimeMillis = 0L
        /**
         * Millisecond-precision timestamp format used for the headers that log builds.
         */
        private var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US)
        private var lastNamedFileName = ""

        @Synchronized
        fun writeLogFile(data: String?) {
            data ?: return
            // Null and empty data both return without touching the file.
            val msg = if (data.isNotEmpty()) {
                data
            } else {
                return
            }
            // The name is worked out again at most every 30 minutes (1,800,000 ms), so after
            // midnight the new date appears in the file name within half an hour.
            if (System.currentTimeMillis() - lastNamedTimeMillis > 1800000) {
                lastNamedTimeMillis = System.currentTimeMillis()
                val time = System.currentTimeMillis()
                val simpleDateFormat = SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())
                val nowDate = simpleDateFormat.format(Date(time))
                lastNamedFileName = "proxy_" + nowDate + ".log"
            }
            // Fallback used only while no dated name is set; the first write always sets one,
            // because the elapsed time from 0 passes the threshold.
            val logFileName = if (!TextUtils.isEmpty(lastNamedFileName)) {
                lastNamedFileName
            } else {
                "api.log"
            }
            var lock: FileLock? = null
            var outputStream: FileOutputStream? = null
            try {
                val feedbackDir = FeedbackActivity.feedbackDir
                val logFile = File(feedbackDir, logFileName)
                if (!logFile.exists()) {
                    logFile.createNewFile()
                }
                // Opened in append mode, so each call adds to the end of the existing file.
                outputStream = FileOutputStream(logFile, true)
                lock = outputStream.channel.tryLock()
                val bytes = msg.toByteArray(Charsets.UTF_8)
                outputStream.write(bytes)
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Release, flush and close run in that order even when the write failed.
                try {
                    lock?.release()
                    outputStream?.flush()
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 根据Exception取详细的错误信息
         */
        fun getErrorInfo(exception: Exception): String {
            // This text is returned unchanged if printing the stack trace throws.
            var exceptionInfo = "bad getErrorInfoFromException"
            try {
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                exception.printStackTrace(pw)
                // The trace is wrapped in CRLF pairs; NetResultFilter's cut at "at " followed by
                // trim therefore leaves just the exception line.
                exceptionInfo = "\r\n" + sw.toString() + "\r\n"
            } catch (ignored: Exception) {
            }
            return exceptionInfo
        }

        /**
         * Joins IPs with "; " and adds a line break after every seventh, so nine profiles give
         * seven IPs, a newline, then two more.
         */
        fun formatProfileIps(optionProfiles: List<ConnectInfo.OptionInfo>): String {
            var sb = StringBuilder()
            var count = 0
            optionProfiles.forEach {
                sb.append(it.ip)
                sb.append("; ")
                count++
                if (count == 7) {
                    sb.append("\n")
                    count = 0
                }
            }
            return sb.toString()
        }

        /**
         * Builds a "tag - timestamp :" line with the info indented below it, and passes it to
         * FilterReportTask on GlobalScope so the caller is not blocked.
         */
        fun log(tag: String = "action", info: String) {
            val logMsg =
                "$tag - ${dateFormat.format(Date())} :\n $info\n"
            GlobalScope.launch { FilterReportTask(this, logMsg).run() }
        }

    }

    /**
     * URLs read from string resources; a log entry that contains any of them gets its response
     * trimmed.
     */
    private val hideServerApi =
        SuperVpn.getAppContext().getString(R.string.server_list_v4)
    private val hideSettingApi =
        SuperVpn.getAppContext().getString(R.string.setting_url)
    private val hideSmartApi =
        SuperVpn.getAppContext().getString(R.string.smart_connect_url)
    private val hideObtainApi =
        SuperVpn.getAppContext().getString(R.string.use_url)

    private val tag = "apiRequestLog"

    /**
     * Returns false only for a null request or a null URL; every other request is logged and
     * returns true.
     */
    override fun handleResult(request: NetRequest?): Boolean {
        if (request == null) {
            return false
        }
        val requestUrl = dealRequestUrl(request.url) ?: return false
        val keyHeader = request.keyHeader
        var responseBodyText: String? = request.responseBody
        // Decoding is tried only when the header is longer than 6 characters; the key is the
        // header text after its first 6 characters.
        if (keyHeader != null && keyHeader.length > 6 && responseBodyText != null) {
            // 用请求头中的密钥对Base64解码后的内容逐字节异或
            try {
                val tokenText = keyHeader.substring(6)
                val utf8 = Charsets.UTF_8
                var bytes = responseBodyText?.toByteArray(utf8)
                bytes = Base64.decode(bytes, Base64.NO_WRAP)
                var tokenData = tokenText.toByteArray(utf8)
                val decoded = ByteArray(bytes.size)
                // The key bytes repeat over the data, so with a 4-byte key, index 5 is XORed with
                // key index 1. Any failure, such as invalid Base64, keeps the original body text.
                for (i in 0 until bytes.size) {
                    decoded[i] = (bytes[i].toInt() xor tokenData[i % tokenData.size].toInt()).toByte()
                }
                responseBodyText = String(decoded, utf8)
            } catch (ex: Exception) {

            }
        }
        val requestRecord = StringBuilder()
        val requestMethod = request.method
        // A failed request logs its stack trace instead of headers, request body and response.
        if (request.exception != null) {
            requestRecord.append(" \n")
            requestRecord.append("---- ").append(requestUrl).append("\n")
            requestRecord.append("---- Method: ").append(requestMethod).append(" [Cost: ").append(request.usedMs).append("ms] ----\n")
            requestRecord.append("---- RES: [").append(request.statusCode!!).append("] ").append(getErrorInfo(request.exception!!)).append("\n")
        } else {
            requestRecord.append(" \n")
            requestRecord.append("---- ").append(requestUrl).append("\n")
            requestRecord.append("---- Method: ").append(requestMethod).append(" [Cost: ").append(request.usedMs).append("ms] ----\n")
            requestRecord.append("---- Header: \n").append(request.headers)
            requestRecord.append("---- REQ Body: ").append(request.requestBody).append("\n")
            requestRecord.append("---- RES: [").append(request.statusCode).append("] ").append(responseBodyText).append("\n")
        }
        var logText = requestRecord.toString()
        // For the configured APIs, text more than 40 characters past "RES:" is replaced by
        // "....."; with "RES:" at position 100, the first 140 characters are kept. Shorter entries
        // stay whole.
        if (!fullLog && logText.contains("RES:")) {
            val logPos = logText.indexOf("RES:")
            if (logText.contains(hideServerApi) || logText.contains(hideSettingApi) || logText.contains(hideSmartApi) || logText.contains(
                    hideObtainApi
                )
            ) {
                if (logText.length > logPos + 40) {
                    logText = logText.substring(0, logPos + 40) + "....."
                }
            }
        }
        writeLogFile(logText)
        return true
    }

    override fun name(): String {
        return tag
    }

    /**
     * Returns the URL unchanged, so a null URL makes handleResult skip the request.
     */
    private fun dealRequestUrl(url: String?): String? {
        return url
    }

}
