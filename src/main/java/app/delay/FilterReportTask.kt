/*
 * Passes the stored filter key to StatisticFilter.writeLogFile when run.
 */
package app.delay

import com.ixdevo.vpn.connect.StatisticFilter
import kotlinx.coroutines.CoroutineScope

class FilterReportTask(private val scope: CoroutineScope, private val filterKey: String) {
    fun run() {
        StatisticFilter.writeLogFile(filterKey)
    }
}
