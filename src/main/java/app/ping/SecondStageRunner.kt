/*
 * Runs after step 1 of the connect-time server test. invoke first logs step-1 timings, then either
 * stops early (scheduler enabled or empty option list) or starts step 2 on GlobalScope. Step 2
 * turns each queue entry of each option into its own Profile with its own ports. On devices
 * without an arm64 or x86 ABI it reports the first candidate at once. Otherwise it creates a
 * ConfigStore session, hands the profiles to ProfileLoader and, once that reports ready, races TCP
 * probes through ProbeSession. Every step-2 outcome flows into step2Callback, which delivers to
 * callback on the main thread.
 */
package app.ping

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.account.sync.PingConfig
import app.account.ui.AdSdk
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsTimestamps
import app.analytics.DurationReporter
import app.config2.MainConfig
import app.config.ProfileConfig
import app.delay.DelayReporter
import lib.framework.base.event.EventBus
import app.home.ui.ConnectPresenter
import app.net.result.ResultFailure
import app.net.result.ResultSuccess
import app.net.util.NetUtils
import app.profile.Profile
import app.server.config.ServerConfig
import app.service.ConfigStore
import app.service.PingCache
import app.service.ProfileLoader
import com.gallarel.framework.BaseApplication
import com.proxy.core.bg.VpnService
import com.ixdevo.vpn.bridge.DataDelay
import com.ixdevo.vpn.connect.StatisticFilter
import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import java.net.BindException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Random
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Takes the step-1 option list and delay samples, runs step 2, then sends callback a single result
 * as (choice or null, code). The codes used here are 4 when PingScheduler is enabled, 10040 when
 * no option is usable or the bias draw fails, 0 on the skip path and -1 when probe init fails.
 */
class SecondStageRunner(
    private val startTime: Long,
    @JvmField val callback: Function2<Pair<ConnectInfo.OptionInfo, Profile?>?, Int, Unit>
) : Function2<List<ConnectInfo.OptionInfo>, ArrayList<DataDelay>, Unit> {

    override fun invoke(optionList: List<ConnectInfo.OptionInfo>, step2Delay: ArrayList<DataDelay>) {
        // Captured once and shared with step2Callback and the step-2 coroutine.
        val testLogFile = ConfigStore.testLogFile
        // Measured from the startTime given at construction. 2300 ms elapsed logs step1_duration
        // as "3" (2300 / 1000 + 1).
        val step1Duration = System.currentTimeMillis() - startTime
        DurationReporter.reportDuration(
            step1Duration,
            1000,
            1,
            AnalyticsManager.getInstance(),
            "step1_duration",
            "spend"
        )

        // time since the connection was started
        var spend: Long
        // In any mode other than "smart" the clock starts at AnalyticsTimestamps.endTime,
        // otherwise at startTime.
        if (ConnectPresenter.connectMode != "smart") {
            spend = System.currentTimeMillis() - AnalyticsTimestamps.endTime
        } else {
            spend = System.currentTimeMillis() - AnalyticsTimestamps.startTime
        }
        // Same formula as step1_duration, so 45000 ms since the chosen start logs "46".
        DurationReporter.reportDuration(
            spend,
            1000,
            1,
            AnalyticsManager.getInstance(),
            "connect_to_step1",
            "spend"
        )

        // When the scheduler is enabled, step 2 is skipped and code 4 is delivered on the current
        // thread.
        if (PingScheduler.instance.isEnabled()) {
            // Nothing after this runs: no stage event, no log reset and no profile building.
            callback(null, 4)
            return
        }
        // Checked before the log reset, so an empty list leaves the previous test log in place.
        if (optionList.isEmpty()) {
            StatisticFilter.log("KernelRunning", "no available server")
            // The empty-list result must reach the main thread: call directly if already on it,
            // otherwise post to a main-looper Handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback(
                    null,
                    10040
                )
            } else {
                // A new main-looper Handler is made for each post, so the callback may run after
                // invoke has already returned.
                Handler(
                    Looper.getMainLooper()
                )
                    .post {
                        callback(
                            null,
                            10040
                        )
                    }
            }
            return
        }
        // Posted only on the path that goes on to step 2.
        EventBus.post(
            "com.darkmagic.android.framework.message.event.ACTION_connect_progress",
            "connect_stage",
            1
        )
        // Start of the step-2 clock. It includes the log reset, profile building, loader start and
        // probing below.
        val step2Start = System.currentTimeMillis()
        // The first step2Callback call sets this. Later calls still report their durations but
        // return before reaching callback.
        var finished = false
        // Called with the outcome from ProbeSession, ProbeFallback, the failed-init branch or the
        // ABI shortcut, often on a background thread. Each delivery below therefore checks the
        // looper and posts to the main thread when needed.
        val step2Callback: (PingTask, Pair<ConnectInfo.OptionInfo, Profile?>?, Int) -> Unit = step2Callback@{ task, dataDelay, code ->
            val step2Duration = System.currentTimeMillis() - step2Start
            DurationReporter.reportDuration(
                step2Duration,
                1000,
                1,
                AnalyticsManager.getInstance(),
                "step2_duration",
                "spend"
            )
            // time since the connection was started
            var spend: Long
            // The mode is read again here, so a mode change since step 1 switches the timestamp
            // used for connect_to_step2.
            if (ConnectPresenter.connectMode != "smart") {
                spend = System.currentTimeMillis() - AnalyticsTimestamps.endTime
            } else {
                spend = System.currentTimeMillis() - AnalyticsTimestamps.startTime
            }
            DurationReporter.reportDuration(
                spend,
                1000,
                1,
                AnalyticsManager.getInstance(),
                "connect_to_step2",
                "spend"
            )
            if (finished) {
                return@step2Callback
            }
            // Set before the session work, so no later outcome is delivered even if something
            // below throws.
            finished = true
            try {
                // Only when a session exists. Any exception here is swallowed so the result is
                // still delivered.
                task.session?.let {
                    // Passes null where the init path below passes onInit.
                    it.loadConfig(null)
                    // The ping cache is cleared here as well as before step 2 starts.
                    PingCache.reset()
                }
            } catch (e: Exception) {
            }

            // The scheduler is checked again because it may have been enabled while step 2 ran.
            // Code 4 goes out on the main thread.
            if (PingScheduler.instance.isEnabled()) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback(null, 4)
                } else {
                    Handler(
                        Looper.getMainLooper()
                    ).post { callback(null, 4) }
                }
                // Returning here also skips the country rename, the bias draw and the delay
                // report.
                return@step2Callback
            }
            // Records the chosen profile's proxy mode, the profile itself and the code. With no
            // choice, both values print as "null".
            val logMessage = "\u6700\u7ec8\u9009\u62e9-> ${dataDelay?.second?.proxyMode} ${dataDelay?.second} code->$code"
            NetUtils.appendLogLine(logMessage, testLogFile)
            // 换成 relay 对应的真实地区
            try {
                // The profile name becomes the country name for the option's countryCode. On
                // failure the error is logged and a toast is shown on the main thread, and the
                // result is still delivered.
                dataDelay?.second?.let {
                    val countryName =
                        ServerConfig.getCountryName(
                            BaseApplication.getAppContext(),
                            dataDelay.first.countryCode
                        )
                    // This changes the Profile held in dataDelay, so the callback receives the
                    // renamed profile.
                    it.name = countryName
                }
            } catch (e: Exception) {
                // Only the exception message is written; a null message appears as "null".
                NetUtils.appendLogLine(
                    "dataDelay exception ${e.message}",
                    testLogFile
                )
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(
                        BaseApplication.getAppContext(),
                        "发生了错误",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    Handler(
                        Looper.getMainLooper()
                    ).post {
                        Toast.makeText(
                            BaseApplication.getAppContext(),
                            "发生了错误",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }

            // isPro is read once, on this thread, and drives both the callback branch and the
            // report probability below.
            val value = AdSdk.getInstance().isVip()
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (value) {
                    NetUtils.appendLogLine("isPro \u56de\u8c03\u8fde\u63a5\u6d4b\u901f\u7ed3\u679c", testLogFile)
                    // Pro results skip the draw and are passed on unchanged, including a null
                    // choice with code -1.
                    callback(dataDelay, code)
                } else {
                    // A non-pro result passes when a draw from 0..100 inclusive is at most
                    // conn_bias. With 100 it always passes; with 60 it passes in 61 of 101 draws.
                    // A failing draw stores -1 in conn_r and "davis" and reports 10040 with no
                    // choice.
                    val confResult = ProfileConfig.getInstance().getInt("conn_bias", 100)
                    // 包含100 则比例100%
                    var ransInt = (0..100).random()
                    // A conn_bias of 0 passes only when the draw is 0, 1 time in 101. A negative
                    // value always fails.
                    if (ransInt > confResult) {
                        // conn_r and davis are written before callback runs.
                        ProfileConfig.getInstance().putInt("conn_r", -1)
                        PingConfig.getThresholds()["davis"] = -1
                        NetUtils.appendLogLine("\u914d\u7f6e\u5931\u8d25\u7387\u4e3a $confResult \u5224\u5b9a\u5931\u8d25",  testLogFile)
                        // Whatever step 2 chose is dropped here, even a working choice with code
                        // 0.
                        callback(null, 10040)
                    } else {
                        NetUtils.appendLogLine("\u56de\u8c03\u8fde\u63a5\u6d4b\u901f\u7ed3\u679c", testLogFile)
                        callback(dataDelay, code)
                    }
                }
            } else {
                // The posted block reads conn_bias and draws when it runs on the main thread, not
                // when it is posted.
                Handler(
                    Looper.getMainLooper()
                ).post {
                    // value was taken before posting, so a VIP change in between does not affect
                    // this branch.
                    if (value) {
                        NetUtils.appendLogLine("isPro \u56de\u8c03\u8fde\u63a5\u6d4b\u901f\u7ed3\u679c", testLogFile)
                        callback(dataDelay, code)
                    } else {
                        // Same rule as the main-thread branch, evaluated inside the posted block.
                        val confResult = ProfileConfig.getInstance().getInt("conn_bias", 100)
                        var ransInt = (0..100).random()
                        if (ransInt > confResult) {
                            ProfileConfig.getInstance().putInt("conn_r", -1)
                            PingConfig.getThresholds()["davis"] = -1
                            NetUtils.appendLogLine("\u914d\u7f6e\u5931\u8d25\u7387\u4e3a $confResult \u5224\u5b9a\u5931\u8d25",  testLogFile)
                            callback(null, 10040)
                        } else {
                            NetUtils.appendLogLine("\u56de\u8c03\u8fde\u63a5\u6d4b\u901f\u7ed3\u679c", testLogFile)
                            callback(dataDelay, code)
                        }
                    }
                }
            }

            // 按配置的概率上报一次 dataDelay
            var layerValue: Boolean
            // Delays are reported when nextInt(101) is at most the config value. sdrp defaults to
            // 100, so pro users always report. sdrf defaults to 60, which reports in 61 of 101
            // calls. This runs whatever the callback outcome was.
            if (value) {
                val confResult = MainConfig.getInstance().getInt("sdrp", 100)
                // nextInt(101) covers 0 to 100 inclusive, the same range as the draw above. A
                // config value of 100 or more always reports; a negative one never does.
                layerValue = Random().nextInt(101) <= confResult
            } else {
                val confResult = MainConfig.getInstance().getInt("sdrf", 60)
                layerValue = Random().nextInt(101) <= confResult
            }
            if (layerValue) {
                // Each report sends the full step2Delay list passed to invoke, not only the chosen
                // entry, tagged with a fresh random UUID.
                DelayReporter.INSTANCE.reportDelays(step2Delay, UUID.randomUUID())
            }
        }
        // The task is built around step2Callback. ProbeSession, ProbeFallback and the branches
        // below all report through its resultCallback.
        val pingTask = PingTask(optionList, step2Callback)

        // Clears the cache and earlier lines in the log file before step 2 starts writing to it.
        PingCache.reset()
        // Runs on the calling thread before the launch, so the first step-2 line goes into a fresh
        // file.
        ConfigStore.testLogFile.delete()
        // 开启step2测速
        GlobalScope.launch {
            // Counts options, not queue entries, so this can be smaller than the size logged at
            // startTest.
            val logMessage = "二阶段测速ip个数 -> ${pingTask.options.size}"
            NetUtils.appendLogLine(
                logMessage,
                testLogFile
            )
            // An empty configured domain falls back to the fixed relay address. For mode "C" the
            // scheme is stripped below.
            var domain = ProfileConfig.getInstance().getMcDomain()
            if (domain.isEmpty()) {
                domain = "https://relay-node.example"
            }
            // Each queue entry gets its own pair of ports counting up from these. The third
            // profile gets socksPort 1082 and localPort 12782.
            var nextSocksPort: Int = 1080
            // The counters are not reset per option. Two options with three queue entries each use
            // socks ports 1080 to 1085.
            var nextLocalPort: Int = 12780
            val profiles = ArrayList<Profile>()
            val candidates = ArrayList<Pair<ConnectInfo.OptionInfo, Profile>>()
            // One Profile per queue entry. profiles and candidates are filled in the same order,
            // so candidates[i].second is profiles[i].
            for (optionPair in optionList) {
                for (queue in optionPair.queues) {
                    // Country, city, host and domain come from the option. Mode, method, port,
                    // ticket and path come from the queue entry. The two ports come from the
                    // running counters.
                    val profile: Profile = Profile().also {
                        it.countryCode = optionPair.countryCode
                        it.cityName = optionPair.cityName
                        it.host = optionPair.ip
                        it.proxyMode = queue.model
                        it.method = queue.method
                        it.serverPort = queue.remotePort
                        it.password = queue.ticket
                        it.lastError = queue.path
                        it.socksPort = nextSocksPort
                        it.localPort = nextLocalPort
                        // Mode "D" uses the option's own domain (empty if null), "C" uses the
                        // relay domain without its scheme, and any other mode gets no domain.
                        if (queue.model == "D") {
                            it.setDomain(optionPair.domain ?: "")
                        } else if (queue.model == "C") {
                            // Both scheme prefixes are removed wherever they occur, and any path
                            // after the host is kept.
                            it.setDomain(
                                domain.replace("http://", "")
                                    .replace(
                                        "https://", ""
                                    )
                            )
                        } else {
                            it.setDomain("")
                        }
                        // Incremented inside also, after this profile has taken its ports.
                        nextSocksPort++
                        nextLocalPort++
                    }
                    profiles.add(profile)
                    candidates.add(Pair(optionPair, profile))
                }
            }
            // 平台判断 特殊机型屏蔽 并记录结果 连接定为递增序列里面第1个
            val cpuAbi = android.os.Build.SUPPORTED_ABIS.contentToString()
            // Without an arm64 or x86 ABI, probing is skipped and the first pair is reported with
            // code 0. candidates[0] throws if every option has an empty queues list.
            if (!cpuAbi.contains("arm64") && !cpuAbi.contains("x86")) {
                // Records the skipped probe; the probing path and ProbeFallback write other values
                // to some of these keys.
                PingConfig.getThresholds()["busted"] = -2
                PingConfig.getThresholds()["tapers"] = -2
                PingConfig.getThresholds()["davis"] = 2
                ProfileConfig.getInstance().putInt("conn_r", 2)

                // Called directly on this GlobalScope coroutine, so step2Callback then posts its
                // result to the main thread.
                pingTask.resultCallback(pingTask, candidates[0], 0)
            } else {
                // "busted" records how many candidates go into the probe.
                PingConfig.getThresholds()["busted"] = candidates.size
                // mpp 方式连接测试
                pingTask.session = ConfigStore()
                NetUtils.appendLogLine(
                    "startTest mode->${pingTask.mode}  size->${candidates.size}",
                    testLogFile
                )
                // onInit receives the init result. true starts ProbeSession over the candidates in a
                // new coroutine; false reports -1 with no choice.
                pingTask.session?.let { session ->
                    val onInit: (Boolean) -> Unit = { ready ->
                        NetUtils.appendLogLine("mpp init -> $ready", testLogFile)
                        when (
                            if (ready) {
                                // Launched on GlobalScope and not as a child of the loader's job,
                                // so clearing or ending session.job leaves the probes running.
                                GlobalScope.launch { ProbeSession(pingTask, candidates).run() }
                                // The when below acts only on ResultFailure; success needs nothing
                                // more, because ProbeSession reports on its own.
                                ResultSuccess(Unit)
                            } else {
                                ResultFailure
                            }
                        ) {
                            is ResultSuccess<*> -> {}
                            is ResultFailure -> {
                                // Uses the same code as ProbeFallback, so a failed init and probes
                                // that all failed reach step2Callback the same way.
                                pingTask.resultCallback(pingTask, null, -1)
                            }
                        }
                    }
                    // Only exceptions thrown by launch itself are caught here, not those inside
                    // ProfileLoader.run. Cancellation is ignored. Other errors fall back to
                    // session.loadConfig(onInit), and the stack trace is printed except for
                    // BindException and NullConnectionException.
                    try {
                        session.job = GlobalScope.launch(Dispatchers.IO) {
                            ProfileLoader(session, profiles, onInit).run()
                        }
                    } catch (e: CancellationException) {
                    } catch (e: UnknownHostException) {
                        // On this path onInit goes to loadConfig instead of to the loader.
                        session.loadConfig(onInit)
                    } catch (e: Throwable) {
                        if (e !is BindException) {
                            if (e !is VpnService.NullConnectionException) {
                                e.printStackTrace()
                            }
                        }
                        session.loadConfig(onInit)
                    } finally {
                        // finally runs as soon as launch returns, so session.job is cleared while
                        // the loader may still be running.
                        session.job = null
                    }
                }
            }
        }
    }
}
