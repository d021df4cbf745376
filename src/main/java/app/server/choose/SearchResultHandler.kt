/*
 * Turns the server-list JSON into the presenter's country list: it parses three lists, puts a
 * synthetic Smart Location country first, adds one plan-dependent list, numbers every entry, then
 * asks the view to refresh through ChooseServerUpdater. A null JSON shows the no-server
 * placeholder instead.
 */
package app.server.choose

import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.location.item.ContinentMode
import com.free.vpn.unblock.proxy.supervpn.R

internal class SearchResultHandler(
    val presenter: LocationPresenter,
    private val isFreeUser: Boolean
) : Function1<String?, Unit> {

    override fun invoke(json: String?) {
        if (json != null) {
            // The old list object is emptied before being replaced at the end, so any holder of
            // that reference sees it empty.
            presenter.countries.clear()
            val countries: ArrayList<ContinentMode.CountryMode> = CountryParser.parseCountries("all", json, true, isFreeUser)
            val info: ArrayList<ContinentMode.CountryMode> = CountryParser.parseCountries("tootle", json, true, isFreeUser)
            var appData: ArrayList<ContinentMode.CountryMode>
            // The flag passed in is the pro flag: pro users get the "all" list, others the "scarer" list.
            if (!isFreeUser) {
                // Users who are not free get the "scarer" list; free users get the "all" list,
                // appended below.
                appData = CountryParser.parseCountries("scarer", json, true, isFreeUser)
            } else {
                appData = ArrayList()
            }

            // Build the "Smart Location" virtual country.
            val smartCountry = ContinentMode.CountryMode()
            val welcomeShown = SuperVpn.welcomeShown
            smartCountry.countryName = BaseApplication.getAppContext().getString(R.string.smart_location)
            smartCountry.countryCode = "SMART"
            smartCountry.isSpecial = true
            smartCountry.belongType = "all"
            val smartCityMode = ContinentMode.CountryMode.CityMode()
            smartCityMode.cityName = BaseApplication.getAppContext().getString(R.string.smart_location)
            smartCityMode.isSmart = true
            smartCityMode.isSpecial = true
            smartCountry.onlyOneCity = smartCityMode
            // Inserted at index 0, the smart entry precedes the "tootle" entries; its single city
            // carries the isSmart flag.
            info.add(0, smartCountry)

            if (isFreeUser) {
                appData.addAll(countries)
            }
            info.addAll(appData)
            // listIndex numbers entries 0..n-1 in final order: smart entry, "tootle" entries, then
            // the appended list. Example: smart plus 3 plus 2 gives 0 to 5.
            var index = -1
            val iterator = info.iterator()
            while (iterator.hasNext()) {
                val cm = iterator.next() as ContinentMode.CountryMode
                index += 1
                cm.listIndex = index
            }
            presenter.countries = info
            // Runs only after countries holds the numbered list.
            presenter.runOnView(ChooseServerUpdater(1, this))
        } else {
            // Null JSON leaves presenter.countries as it was.
            presenter.runOnView(NoServerViewInitializer)
        }
    }
}
