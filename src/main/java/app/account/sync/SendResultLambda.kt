/*
 * Hands the result of a connect-options request to FetchConnectOptions.callback. The list and
 * message are read from shared Ref holders only when the coroutine runs, so the values delivered
 * are whatever those holders contain at that moment.
 */
package app.account.sync

import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class SendResultLambda(
    val outer: FetchConnectOptions,
    val resultList: Ref.ObjectRef<*>,
    val success: Boolean,
    val code: Int,
    val message: Ref.ObjectRef<*>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // These casts are unchecked. A null element passes through as null.
        val list = this.resultList.element as List<ConnectInfo.OptionInfo>?
        this.outer.callback(list, this.success, this.code, this.message.element as String?)
    }
}
