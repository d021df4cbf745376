/*
 * Unlike ValidateCallback it does not switch threads, so it runs on whichever thread invokes it.
 * owner must be a PurchaseGuideActivity.BillingListener, or the cast throws ClassCastException.
 */
package unnamed

import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity

/**
 * Upload result of a purchase made on the premium guide (case 2, owner the guide's BillingListener), as
 * PurchaseFinishHandler does for the plan picker: success goes on to the congratulation page; a failure hides
 * the loading view and shows the invalid-subscription dialog (10084, 10088) or the connection-failed one.
 */
class PurchaseResultHandler(val caseIndex: Int, val owner: Any) : (Boolean, Int) -> Unit {
    override fun invoke(result: Boolean, errorCode: Int) {
        val activity = (owner as PurchaseGuideActivity.BillingListener).activity
        if (result) {
            // On success the loading view is left as it is; only the failure path hides it.
            PurchaseGuideActivity.scheduleLoginCheck(activity)
        } else {
            activity.showLoading(false)
            when (errorCode) {
                10084, 10088 -> PurchaseGuideActivity.showInvalidSubscriptionDialog(activity)
                else -> PurchaseGuideActivity.showConnectionFailedDialog(activity)
            }
        }
    }
}
