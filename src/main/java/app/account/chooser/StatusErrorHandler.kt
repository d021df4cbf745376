/*
 * After an account refresh, shows the owner's result dialog with the code, ignoring info and flag.
 */
package app.account.chooser

import com.ixdevo.vpn.connect.api.entity.UserStatusInfo

internal class StatusErrorHandler(
    private val handler: PurchaseQueryHandler
) : Function3<Int, UserStatusInfo?, Boolean, Unit> {

    override fun invoke(code: Int, info: UserStatusInfo?, flag: Boolean) {
        handler.owner.showResultDialog(code)
    }
}
