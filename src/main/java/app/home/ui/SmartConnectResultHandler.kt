/*
 * Handles the server list from a smart connect request, much like ConnectResultHandler but with
 * retries and timing. Received profiles are timed against AnalyticsTimestamps.startTime, logged
 * and pinged with a ConnectResultCallback tagged 1. Failures can retry through startSmartAttempt.
 * The final failure is timed the same way before onConnectFailure.
 */
package app.home.ui

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsTimestamps
import app.account.sync.PingConfig
import app.ping.PingScheduler
import app.analytics.DurationReporter
import com.ixdevo.vpn.connect.StatisticFilter
import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import unnamed.ConnectResultCallback

class SmartConnectResultHandler(val presenter: ConnectPresenter) : (List<*>?, Boolean, Int, String?) -> Unit {
    override fun invoke(profiles: List<*>?, connected: Boolean, error: Int, message: String?) {
        if (presenter.cancelPendingConnect("requestSmart() received, but canceled!!!")) {
            return
        }
        val needRetry = profiles == null || profiles.isEmpty()
        // 3 when profiles were received, 1 otherwise
        val type = if (needRetry) 1 else 3
        presenter.serverIndex = type
        val startTime = System.nanoTime()
        PingConfig.getThresholds()["masons"] = error
        if (connected && profiles != null) {
            val duration = System.currentTimeMillis() - AnalyticsTimestamps.startTime
            DurationReporter.reportDuration(duration, 1000, 1L, AnalyticsManager.getInstance(), "connect_to_smartend", "spend")
            StatisticFilter.Companion.log("smart", StatisticFilter.Companion.formatProfileIps(profiles as List<ConnectInfo.OptionInfo>))
            PingScheduler.instance.pingAll(profiles as List<ConnectInfo.OptionInfo>, ConnectResultCallback(1, startTime, this, message))
        } else if (!connected && error != 10042 && error != 10004 && presenter.smartTryCount < 3) {
            presenter.startSmartAttempt()
        } else {
            val duration = System.currentTimeMillis() - AnalyticsTimestamps.startTime
            DurationReporter.reportDuration(duration, 1000, 1L, AnalyticsManager.getInstance(), "connect_to_smartend", "spend")
            ConnectPresenter.onConnectFailure(presenter, error, true, true, "SmartConnect", message, startTime)
        }
    }
}
