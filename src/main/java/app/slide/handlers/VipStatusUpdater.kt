/*
 * Refreshes the membership header of SlideActivity for a VIP or a free user. The VIP branch shows
 * the restore item, hides the trial label and colours the user name. It shows a plain VIP label or
 * one that includes the email. It also shows either a lifetime label or an end date formatted from
 * AdSdk's expiry. The free branch hides the restore item, uses the gray colour and shows the email
 * stored in AdSdk. Both branches swap the logo image.
 */
package app.slide.handlers

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.account.ui.AdSdk
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.slide.SlideActivity
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class VipStatusUpdater(
    val activity: SlideActivity,
    val email: String?
) : (Boolean) -> Unit {

    /**
     * Every view is looked up by id on each call, so this must run on the UI thread after the
     * layout is set.
     */
    fun applyMembershipState(vip: Boolean) {
        if (vip) {
            activity.findViewById<TextView>(R.id.item_restore).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_trial).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_username).setTextColor(Color.parseColor("#BA8C48"))
            // A null email and an empty email both fall back to the plain VIP label.
            if (email.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.tv_username).text = activity.getString(R.string.vip)
            } else {
                activity.findViewById<TextView>(R.id.tv_username).text = activity.getString(R.string.vip_email, email)
            }
            // The expiry is used as epoch milliseconds, which Date(expire) below requires.
            val expire = AdSdk.getInstance().getExpiredTime()
            // an expiry from the last day of 2099 on counts as a lifetime membership
            if (expire >= 4102358400000L) {
                activity.findViewById<TextView>(R.id.tv_email).text = activity.getString(R.string.life_time)
            } else {
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale is. The date is
                // taken in the default time zone.
                activity.findViewById<TextView>(R.id.tv_email).text =
                    activity.getString(R.string.end_date, SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(expire)))
            }
            activity.findViewById<ImageView>(R.id.ic_logo).setImageResource(R.mipmap.logo_vip)
        } else {
            // tv_trial is not touched here, so it keeps whatever visibility it had before.
            activity.findViewById<TextView>(R.id.item_restore).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_username).setTextColor(ContextCompat.getColor(activity, R.color.gray_black))
            activity.findViewById<TextView>(R.id.tv_username).text = activity.getString(R.string.free_user)
            // The free user's line shows AdSdk's stored email, not this class's email field.
            activity.findViewById<TextView>(R.id.tv_email).text = AdSdk.getInstance().getEmail()
            activity.findViewById<ImageView>(R.id.ic_logo).setImageResource(R.mipmap.logo_free)
        }
    }

    override fun invoke(vip: Boolean) {
        applyMembershipState(vip)
    }
}
