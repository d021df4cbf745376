/*
 * Keeps the server-reported user type through AdSdk under "u_type" and answers plan questions from
 * AdSdk. It also offers a confirmation dialog that cannot be cancelled, and an account refresh
 * whose follow-up action is skipped once the activity is finishing.
 */
package app.account.ui

import android.app.Activity
import android.app.AlertDialog
import app.account.sync.ApiParams
import com.free.vpn.unblock.proxy.supervpn.R

/**
 * The user type the server reports ("free", "purchase", "charge", ...), kept with the account.
 */
object UserTypeTracker {
    @JvmStatic
    fun setUserType(type: String?) = AdSdk.getInstance().putString("u_type", type)

    /** Saves the type and tells whether it is a paid one. */
    @JvmStatic
    fun getType(type: String?): Boolean {
        setUserType(type)
        // Only "purchase" and "charge" count as paid; null, "free" or any other value gives false,
        // though it is still stored first.
        return type == "purchase" || type == "charge"
    }

    /**
     * Exact, case-sensitive comparison with AdSdk.getUserType().
     */
    fun hasPlan(plan: String): Boolean = AdSdk.getInstance().getUserType() == plan

    /** Tells the user, then runs the action on OK, the dialog's only way out. */
    fun confirmThen(activity: Activity, action: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.log_out)
            .setPositiveButton(android.R.string.ok) { _, _ -> action() }
            .setCancelable(false)
            .show()
    }

    /** Reloads the account state from the server, then runs the action. */
    fun refresh(activity: Activity, action: () -> Unit) {
        // The three refresh results are ignored; the action runs whenever refreshAccount calls
        // back, unless the activity is finishing by then.
        ApiParams.instance.refreshAccount { _, _, _ -> if (!activity.isFinishing) action() }
    }
}
