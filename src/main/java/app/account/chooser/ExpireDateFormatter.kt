/*
 * Turns an account's expiry time and a status flag into a pair of display strings, an account type
 * label and an end-date text, for the account screen.
 */
package app.account.chooser

import android.app.Activity
import com.free.vpn.unblock.proxy.supervpn.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ExpireDateFormatter(
    private val activity: Activity
) : Function2<Long, Boolean, Pair<String, String>> {

    // Expiry times from the end of 2099 on are shown as a lifetime plan.
    override fun invoke(expireTime: Long, lifetimeFlag: Boolean): Pair<String, String> {
        // When the flag is false the expiry time is ignored and the pair shows the free-account
        // label with a dash as the date.
        return if (lifetimeFlag) {
            val expireText = if (expireTime < 4102358400000L) {
                activity.getString(
                    R.string.end_date,
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(expireTime))
                )
            } else {
                activity.getString(R.string.life_time)
            }
            Pair(
                activity.getString(R.string.premium_column),
                expireText
            )
        } else {
            Pair(
                activity.getString(R.string.free_account),
                activity.getString(R.string.end_date, "-")
            )
        }
    }
}
