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
 * Sorts ping results and chooses the options for step 2. Every entry, reachable or not, gets a
 * DataDelay sample.
 */
class ServerSorter(
    private val host: PingBase,
    private val onNoTest: Function0<Unit>,
    private val onSorted: Function2<List<ConnectInfo.OptionInfo>, ArrayList<DataDelay>, Unit>
) : Function1<List<PingEntity>, Unit> {

    override fun invoke(sortedList: List<PingEntity>) {
        if (PingScheduler.instance.isEnabled()) {
            onNoTest()
            return
        }
        // The cap comes from aa_upper but is never below 5.
        val maxCount = maxOf(ProfileConfig.getInstance().getInt("aa_upper", 5), 5)
        val size = sortedList.size
        Collections.sort(sortedList, host.comparator)

        val step2Data = ArrayList<OptionInfo>()
        val step1Data = ArrayList<OptionInfo>()
        val dataDelay = ArrayList<DataDelay>()

        for (sort in sortedList) {
            val option = sort.additional as OptionInfo
            if (sort.hasDelay) {
                option.bPingSuccess = true
                step2Data.add(option)
            } else {
                option.bPingSuccess = false
                step1Data.add(option)
            }
            val dd = DataDelay().also {
                it.ssIp = option.ip
                it.usedTs = sort.delay.toLong()
                it.ssDomain = option.domain ?: ""
            }
            dataDelay.add(dd)
        }
        val output = ArrayList<OptionInfo>()
        var needs = 0
        // With fewer reachable options than the cap, the gap is filled with unreachable ones: all
        // of them if the whole input fits, otherwise a random contiguous slice. With cap 5, 2
        // reachable and 10 unreachable, needs is 3 and the offset is 0..6.
        if (step2Data.size < maxCount) {
            if (size <= maxCount) {
                needs = step1Data.size
                step2Data.addAll(step1Data)
            } else {
                needs = maxCount - step2Data.size
                val offset = Random().nextInt(maxOf(step1Data.size - needs, 1))
                step2Data.addAll(step1Data.subList(offset, offset + needs))
            }
            output.addAll(step2Data)
        } else {
            output.addAll(step2Data.subList(0, maxCount))
        }
        // In the capped branch, "brand" counts every reachable option, not just the output.
        PingConfig.getThresholds()["brand"] = step2Data.size
        PingConfig.getThresholds()["waking"] = needs
        onSorted(output, dataDelay)
    }
}
