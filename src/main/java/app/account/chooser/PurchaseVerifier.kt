/*
 * Checks the server's answer to a purchase restore against the signed-in account and tells the
 * owning AccountChooser whether to finish login, show the account chooser, or show a result
 * dialog. When the user is not logged in, the first purchase is uploaded instead, with this
 * verifier passed into PurchaseUploadCallback.
 */
package app.account.chooser

import android.app.Activity
import app.account.ui.AdSdk
import app.account.sync.ApiParams
import com.android.billingclient.api.Purchase
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo

internal class PurchaseVerifier(
    val handler: PurchaseQueryHandler,
    private val purchases: List<Purchase>
) : Function3<Boolean, Int, UserStatusInfo?, Unit> {

    override fun invoke(success: Boolean, code: Int, info: UserStatusInfo?) {
        if (success && info != null) {
            if (AdSdk.getInstance().isLoggedIn()) {
                val email = AdSdk.getInstance().getEmail()
                if (email.isNullOrEmpty()) {
                    handler.owner.onLoginSuccess(info)
                    handler.owner.showResultDialog(0)
                } else {
                    // A server record with no email, or one whose email differs from the local
                    // one, opens the account chooser; only an exact email match finishes login.
                    val flag = info.isEmailNull
                    if (flag) {
                        handler.owner.showAccountChooser(info)
                    } else {
                        val emailInfo = info.email
                        if (email == emailInfo) {
                            handler.owner.onLoginSuccess(info)
                            handler.owner.showResultDialog(0)
                        } else {
                            handler.owner.showAccountChooser(info)
                        }
                    }
                    // Loading is dismissed only in this branch, and only if activityReference still
                    // yields an activity.
                    val act: Activity? = handler.owner.activityReference.get()
                    if (act != null) {
                        handler.owner.dismissLoading(act)
                    }
                }
            } else {
                ApiParams.instance.uploadPurchase(purchases[0], PurchaseUploadCallback(1, this))
            }
        } else {
            // A failed call or null info shows the dialog with the error code unchanged.
            handler.owner.showResultDialog(code)
        }
    }
}
