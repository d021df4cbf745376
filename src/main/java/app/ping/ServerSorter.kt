package app.ping

import app.account.sync.PingConfig
import app.config.ProfileConfig
import com.ixdevo.vpn.bridge.DataDelay
import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import com.ixdevo.vpn.connect.api.entity.ConnectInfo.OptionInfo
import java.util.ArrayList
import java.util.Collections
import java.util.Random

/**
 * Picks the servers to offer from ping results; it runs as a callback that receives the list of
 * ping results.
 */
class ServerSorter(
    private val host: PingBase,
    private val onNoTest: Function0<Unit>,
    private val onSorted: Function2<List<ConnectInfo.OptionInfo>, ArrayList<DataDelay>, Unit>
) : Function1<List<PingEntity>, Unit> {

    override fun invoke(sortedList: List<PingEntity>) {
        // When the scheduler is enabled, no selection is made and only onNoTest runs.
        if (PingScheduler.instance.isEnabled()) {
            onNoTest()
            return
        }
        // The configured cap can raise the limit above 5 but never lower it.
        val maxCount = maxOf(ProfileConfig.getInstance().getInt("aa_upper", 5), 5)
        val size = sortedList.size
        // Sorts the received list in place, so callers must pass a mutable list.
        Collections.sort(sortedList, host.comparator)

        val candidates = ArrayList<OptionInfo>()
        val unreachable = ArrayList<OptionInfo>()
        val dataDelay = ArrayList<DataDelay>()

        for (entity in sortedList) {
            val option = entity.additional as OptionInfo
            if (entity.hasDelay) {
                option.bPingSuccess = true
                candidates.add(option)
            } else {
                option.bPingSuccess = false
                unreachable.add(option)
            }
            // Every entity yields a delay sample, whether it answered or not.
            val sample = DataDelay().also {
                it.ssIp = option.ip
                it.usedTs = entity.delay.toLong()
                it.ssDomain = option.domain ?: ""
            }
            dataDelay.add(sample)
        }
        val output = ArrayList<OptionInfo>()
        var needs = 0
        // Too few reachable servers are padded with unreachable ones. For example, with a limit of
        // 5, 8 results and 2 reachable, needs is 3, offset is 0 to 2, and three consecutive
        // unreachable entries are added.
        if (candidates.size < maxCount) {
            if (size <= maxCount) {
                needs = unreachable.size
                candidates.addAll(unreachable)
            } else {
                needs = maxCount - candidates.size
                val offset = Random().nextInt(maxOf(unreachable.size - needs, 1))
                candidates.addAll(unreachable.subList(offset, offset + needs))
            }
            output.addAll(candidates)
        } else {
            // Keeps the first maxCount in comparator order.
            output.addAll(candidates.subList(0, maxCount))
        }
        // Records the padded candidate count; needs stays 0 when no padding occurred.
        PingConfig.getThresholds()["brand"] = candidates.size
        PingConfig.getThresholds()["waking"] = needs
        onSorted(output, dataDelay)
    }
}
