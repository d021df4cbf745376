/*
 * Handles the server list returned for a regular connect. Unless the presenter cancels the pending
 * connect, it sets a server index and stores the stage under "masons" in the ping thresholds. It
 * then either pings the received profiles or reports failure. Pinging goes through PingScheduler
 * with a ConnectResultCallback tagged 0 that carries the start time and source.
 */
package app.home.ui

import app.account.sync.PingConfig
import app.ping.PingScheduler
import com.ixdevo.vpn.connect.StatisticFilter
import lib.framework.base.event.EventBus
import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import unnamed.ConnectResultCallback

class ConnectResultHandler(val presenter: ConnectPresenter) : (List<*>?, Boolean, Int, String?) -> Unit {
    override fun invoke(profiles: List<*>?, servers: Boolean, stage: Int, source: String?) {
        // When cancelPendingConnect returns true, handling ends before any presenter or threshold
        // state changes.
        if (presenter.cancelPendingConnect("Get resource, but canceled!!!")) {
            return
        }
        val needRetry = profiles == null || profiles.isEmpty()
        // 3 when profiles were received, 1 otherwise
        val type = if (needRetry) 1 else 3
        presenter.serverIndex = type
        val startTime = System.nanoTime()
        PingConfig.getThresholds()["masons"] = stage
        if (servers && profiles != null) {
            EventBus.post("com.darkmagic.android.framework.message.event.ACTION_connect_progress", "connect_stage", 0)
            StatisticFilter.Companion.log("choose", StatisticFilter.Companion.formatProfileIps(profiles as List<ConnectInfo.OptionInfo>))
            PingScheduler.instance.pingAll(profiles as List<ConnectInfo.OptionInfo>, ConnectResultCallback(0, startTime, this, source))
        } else {
            ConnectPresenter.onConnectFailure(presenter, stage, false, true, "Connect", source, startTime)
        }
    }
}
