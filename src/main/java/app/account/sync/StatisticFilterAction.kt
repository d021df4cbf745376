/*
 * Reacts to a list of purchases. With none, it reports the charge status derived from resultData
 * through onResult. Otherwise it logs, then checks the orders on the IO dispatcher and reports
 * through a StatisticFilterCallback.
 */
package app.account.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.gallarel.framework.util.storage.StorageHelper as DomainLog
import com.android.billingclient.api.Purchase
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo
import unnamed.OrderCheckAction

class StatisticFilterAction(
    val resultData: ResultData<UserStatusInfo>,
    val onResult: (Int) -> Unit,
    val text: String
) : Function3<List<Purchase>?, Int, String, Unit> {

    override fun invoke(
        first: List<Purchase>?,
        second: Int,
        third: String
    ) {
        // A null or empty list skips the order check and passes the checkChargeStatus code
        // straight to onResult.
        if (first.isNullOrEmpty()) {
            val code = ApiParams.checkChargeStatus(ApiParams.instance, resultData)
            onResult(code)
            return
        }

        DomainLog.log("StatisticFilter")

        val callback = StatisticFilterCallback(this, first)
        if (first.isEmpty()) {
            callback.invoke(null)
        }

        // Checks the orders off the calling thread and reports through the callback.
        GlobalScope.launch(Dispatchers.IO) {
            OrderCheckAction(0, first, callback).invoke()
        }
    }
}
