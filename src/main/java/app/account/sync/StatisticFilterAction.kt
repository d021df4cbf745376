package app.account.sync

import app.util.CoroutineUtils
import app.core.DomainLog
import com.ixdevo.vpn.connect.api.entity.ResultData

class StatisticFilterAction(
    val resultData: ResultData<*>,
    val onResult: (Int) -> Unit,
    val text: String
) : Function3<List<String>?, Int, String, Unit> {

    override fun invoke(
        first: List<String>?,
        second: Int,
        third: String
    ) {
        if (first.isNullOrEmpty()) {
            val code = ApiParams.checkChargeStatus(resultData)
            onResult(code)
            return
        }

        DomainLog.log("StatisticFilter")

        val callback = StatisticFilterCallback(this, first)
        if (first.isEmpty()) {
            callback.invoke(null)
        }

        // Filters the entries off the calling thread and reports through the callback.
        CoroutineUtils.dispatch {
            StatisticFilter.filter(first, callback)
        }
    }
}
