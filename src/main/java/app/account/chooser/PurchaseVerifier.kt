package app.account.chooser

import android.app.Activity
import app.account.ui.AdSdk
import app.account.sync.AccountManager
import com.android.billingclient.api.Purchase
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo

internal class PurchaseVerifier(
    private val handler: PurchaseQueryHandler,
    private val purchases: List<Purchase>
) : Function3<Boolean, Int, UserStatusInfo?, Unit> {

    /**
     * A failed restore or missing status info shows a result dialog with the code.
     */
    override fun invoke(success: Boolean, code: Int, info: UserStatusInfo?) {
        if (success && info != null) {
            if (AdSdk.getInstance().isLoggedIn()) {
                val email = AdSdk.getInstance().getAccountEmail()
                // Logged in without an email, the restored status is taken as the login.
                if (email.isNullOrEmpty()) {
                    AccountChooser.onLoginSuccess(handler.owner, info)
                    handler.owner.showResultDialog(0)
                } else {
                    // A matching server email logs in; an absent or different one lets the user
                    // choose the account.
                    val flag = info.isEmailNull()
                    if (flag) {
                        AccountChooser.showAccountChooser(handler.owner, info)
                    } else {
                        val emailInfo = info.getEmail()
                        if (email == emailInfo) {
                            AccountChooser.onLoginSuccess(handler.owner, info)
                            handler.owner.showResultDialog(0)
                        } else {
                            AccountChooser.showAccountChooser(handler.owner, info)
                        }
                    }
                    // Loading is dismissed only in this branch, and only if activityRef still
                    // yields an activity.
                    val act: Activity? = handler.owner.activityRef.get()
                    if (act != null) {
                        handler.owner.dismissLoading(act)
                    }
                }
            } else {
                // Not logged in: the first purchase is uploaded, with this verifier wrapped in the
                // callback.
                AccountManager.getInstance().uploadPurchase(purchases[0], PurchaseUploadCallback(1, this))
            }
        } else {
            handler.owner.showResultDialog(code)
        }
    }
}
