/*
 * Last step of a server pick. ConnectConfirmAction calls it directly when the VPN is not
 * connected; it then logs the chosen city and closes the picker with the given intent as its
 * result.
 */
package app.server.choose

import android.content.Intent
import com.ixdevo.vpn.connect.StatisticFilter
import com.ixdevo.vpn.location.item.ContinentMode
import com.ixdevo.vpn.location.ui.ChooseNewActivity.CityClickHandler

class ResultFinisher(
    private val outer: CityClickHandler,
    private val city: ContinentMode.CountryMode.CityMode,
) : Function1<Intent, Unit> {
    /**
     * Logs the chosen city, then closes the picker.
     */
    fun finishWithResult(data: Intent) {
        StatisticFilter.log(info = StringBuilder("select to connect ")
            .append(city.cityName)
            .append(" from choosePage")
            .toString())
        // Result code 1 carries the intent built in ConnectConfirmAction.
        outer.activity.setResult(1, data)
        // setResult comes before finish so the result is already set when the activity closes and
        // is returned to its caller.
        outer.activity.finish()
    }

    override fun invoke(data: Intent) {
        finishWithResult(data)
    }
}
