/*
 * Handles a city pick in the server picker. It packs the city's fields into a result intent, then
 * either finishes at once through ResultFinisher or, while the VPN is connected, shows a confirm
 * view whose confirm button carries that intent.
 */
package app.server.choose

import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import app.profile.AppContextHolder
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.location.item.ContinentMode
import com.ixdevo.vpn.location.ui.ChooseNewActivity.CityClickHandler
import unnamed.OrderCheckAction

/**
 * Created per tapped city. selectHandler is the step that logs the pick and closes the picker.
 */
class ConnectConfirmAction(
    private val outer: CityClickHandler,
    private val city: ContinentMode.CountryMode.CityMode,
    private val serverTag: String,
    val selectHandler: ResultFinisher,
) : Function1<Boolean, Unit> {
    /**
     * Returns the chosen city; while connected, asks for confirmation before switching.
     */
    fun connectOrPrompt(isSmart: Boolean) {
        // The extras are filled before the connected check, so both the direct path and the
        // confirm path carry the same data.
        val data = Intent()
        data.putExtra("choose_city", city.cityName)
        data.putExtra("key_action_name", city.actionName)
        data.putExtra("key_server_tag", serverTag)
        data.putExtra("key_country_code", city.countryCode)
        data.putExtra("choose_uuid", city.uuid)
        data.putExtra("key_city_special", city.isSpecial)
        data.putExtra("key_special_flag", city.preIconUrl)
        data.putExtra("key_select_smart", isSmart)
        // Confirmation is only asked for while connected. Otherwise the result is returned
        // immediately.
        if (AppContextHolder.isConnected()) {
            if (!outer.activity.isVip) {
                // Non-premium users get key_choose_not_connect added to the result.
                data.putExtra("key_choose_not_connect", true)
            }
            val activity = outer.activity
            // A new action is built on every call with this call's data. The confirm listener
            // below is also set again on every call, so a reused view confirms the latest pick,
            // not the first one.
            val action = OrderCheckAction(1, this, data)
            // The confirm view is inflated only once and then reused. Its text and cancel listener
            // are set only on that first inflate.
            if (activity.secondaryView == null) {
                // After inflate, the stub is replaced in the layout and can no longer be found or
                // inflated, which is why inflating happens only while secondaryView is still null.
                val confirmStub = activity.findViewById<View>(R.id.stub_switch_ad) as ViewStub
                activity.secondaryView = confirmStub.inflate()
                (activity.secondaryView!!.findViewById<View>(R.id.dialog_content) as TextView).setText(
                    activity.getString(R.string.disconnect_change_server)
                )
                activity.secondaryView!!.visibility = View.VISIBLE
                (activity.secondaryView!!.findViewById<View>(R.id.btn_i_cancel) as TextView)
                    .setOnClickListener(HideSecondaryViewClick(activity))
            }
            (activity.secondaryView!!.findViewById<View>(R.id.btn_i_confirm) as TextView)
                .setOnClickListener(HideViewThenRunClick(activity, action))
            // This is needed on every later call: the cancel listener hides the view with GONE,
            // and this line shows it again.
            activity.secondaryView!!.visibility = View.VISIBLE
        } else {
            // Not connected: no prompt, and the result is returned straight away with result code
            // 1.
            selectHandler.finishWithResult(data)
        }
    }

    override fun invoke(isSmart: Boolean) {
        connectOrPrompt(isSmart)
    }
}
