/*
 * Acts as a network result listener that decides whether a finished request should start a domain
 * probe. handleResult drops null, ignored and excluded requests through noNeedCheck, then starts
 * one shared probe job when the device has a network. While checking, noNeedCheck also samples
 * unexpected status codes at a configured ratio and uploads a failure report in the background.
 * The shared state is the ApiParams probe flag and job, plus an upload ratio that this instance
 * loads once and caches.
 */
package com.ixdevo.vpn.connect

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import androidx.annotation.Keep

import app.net.event.ResultListener
import app.net.callback2.NetRequest
import app.config2.MainConfig
import app.account.sync.ApiParams
import app.account.sync.DomainProbeLauncher
import app.account.sync.PingConfig
import app.account.sync.ReportFailureTask
import app.account.ui.AdSdk
import app.server.config.ServerConfig

import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.base.SuperVpn

import org.json.JSONObject

import unnamed.UrlMatcher

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Keep
class NetResultFilter : ResultListener {

    companion object {
        const val ByPassUrl_FaceBook = "https://www.facebook.com/"
    }

    /**
     * Returns true when the request must not start a probe; a null URL returns false, so that
     * request goes on to the probe logic.
     */
    private fun noNeedCheck(request: NetRequest): Boolean {
        val requestUrl = request.url ?: return false
        val statusCode = request.statusCode
        // A null status code is treated as 0, which is not in the accepted list below, so a
        // request that got no response is sampled for reporting unless its URL is excluded.
        val urlIgnored = (statusCode ?: 0).let {
            val filterInfoRecord = { requestUrl.contains(API_INFO_RECORD) }
            val filterInfoEvent = { requestUrl.contains(API_INFO_EVENTS) }
            val filterConnection = UrlMatcher(0, requestUrl)
            val filterReports = UrlMatcher(1, requestUrl)
            val filterGateway = UrlMatcher(2, requestUrl)
            // A request is excluded if its URL is plain http or the fixed bypass URL, matches the
            // two info paths or the three UrlMatcher checks, or is a 400 from the token login URL;
            // that last case needs the URL to equal the login URL exactly.
            val urlIgnored =
                requestUrl.startsWith("http://") ||
                        requestUrl.startsWith(ByPassUrl_FaceBook) ||
                        (requestUrl == ServerConfig.getTokenLoginUrl() && it == 400) ||
                        filterInfoRecord() ||
                        filterInfoEvent() ||
                        filterConnection.invoke() || filterReports.invoke() ||
                        filterGateway.invoke()
            // Status codes treated as expected responses; any other code on a URL that is not
            // excluded, such as 404 or 0, can be reported.
            val isLegalStatusCode =
                (it == 200 || it == 400 || it == 401 || it == 402 || it == 403 || it == 500 || it == 502 || it == 504)
            if (!urlIgnored && !isLegalStatusCode) {
                // The negative starting value means the ratio has not been read yet, so the config
                // is read once and then cached for this instance.
                if (failApiUploadRatio < 0) {
                    failApiUploadRatio = MainConfig.getInstance().getFloat("uaf")
                }
                val randomRatio = Math.random()
                // Math.random() is in [0,1), so a ratio of 0.25 reports about a quarter of
                // failures and a ratio of 1 or more reports all of them.
                if (randomRatio <= failApiUploadRatio) {
                    // 非正常返回状态码
                    var exceptionDesc: String? = null
                    val exception = request.exception
                    if (exception != null) {
                        exceptionDesc = StatisticFilter.getErrorInfo(exception)
                        //截取desc字符串中的第一行至"at "处
                        if (exceptionDesc.contains("at ")) {
                            // Keeps the text before the first "at ", which for a printed stack
                            // trace is the exception line without its frames.
                            val pos = exceptionDesc.indexOf("at ")
                            exceptionDesc = exceptionDesc.substring(0, pos).trim()
                        }
                    } else {
                        exceptionDesc = "unKnown"
                    }

                    val uploadDuration = request.usedMs.toString()
                    // 剔除参数
                    var host: String?
                    if (requestUrl.isNotEmpty()) {
                        if (requestUrl.contains("https://")) {
                            try {
                                host = requestUrl.substring(8, requestUrl.indexOf("/", 8))
                            } catch (e: Exception) {
                                host = requestUrl
                            }
                            //上报内容
                            val headers = HashMap<String, String>()
                            val jsonParam = JSONObject()
                            jsonParam.put("tangs", ApiParams.userIp)
                            jsonParam.put("package", BaseApplication.getAppContext().packageName)
                            jsonParam.put("sprags", SuperVpn.getInstance().getVersionName())
                            jsonParam.put("drey", PingConfig.appKey)
                            jsonParam.put("cayman", AdSdk.getInstance().getVipLevel())
                            jsonParam.put("andrew", System.currentTimeMillis())
                            jsonParam.put("sad", uploadDuration)
                            jsonParam.put("fetal", host)
                            jsonParam.put("url", requestUrl)
                            jsonParam.put("rehear", it)
                            jsonParam.put("reason", exceptionDesc)
                            // The report runs on GlobalScope, so noNeedCheck returns without
                            // waiting for the upload.
                            GlobalScope.launch { ReportFailureTask(headers, jsonParam).run() }
                        }
                    }
                }
            }
            // Only the exclusion result leaves the let block; the sampled report has no effect on
            // the return value.
            urlIgnored
        }

        // URLs containing "confirm-server" are also kept from probing, but they are still sampled
        // for failure reports above.
        return urlIgnored || requestUrl.contains("confirm-server")
    }

    @JvmField
    val API_INFO_RECORD = "/info/record"
    @JvmField
    val API_INFO_EVENTS = "/info/events"

    /**
     * Fraction of unexpected failures to report; a negative value means it has not yet been read
     * from MainConfig.
     */
    private var failApiUploadRatio: Float = -0.1f

    /**
     * Returns false for null, ignored or excluded requests and true for all others, whether or not
     * a probe is started.
     */
    override fun handleResult(request: NetRequest?): Boolean {
        if (request == null) return false
        if (request.ignored) return false
        if (noNeedCheck(request)) return false

        // 只触发一次, 有网络时启动探测任务
        synchronized(ApiParams.probeStarted) {
            // getAndSet lets only the first qualifying request go on to start a probe; every later
            // request returns true at once.
            if (ApiParams.probeStarted.getAndSet(true)) return true
        }
        val connectivityManager =
            BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A probe is launched only while a network is connected or connecting; the flag above is
        // set in either case.
        if (activeNetworkInfo?.isConnectedOrConnecting == true) {
            val probeJob = ApiParams.probeJob
            // A probe job that is still running is kept; a new one replaces a missing or completed
            // job.
            if (probeJob == null || probeJob.isCompleted) {
                ApiParams.probeJob = GlobalScope.launch(block = DomainProbeLauncher(false))
            }
        }
        return true
    }

    override fun name(): String {
        return "NetResultFilter"
    }

}
