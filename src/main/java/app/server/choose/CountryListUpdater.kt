/*
 * Second step of the country sort: it hands the rebuilt list, which is the presenter's own list
 * object and not a copy made by the sorter, to the UI thread for the view update.
 */
package app.server.choose

import com.ixdevo.vpn.location.item.ContinentMode
import unnamed.TaskRunnable

/**
 * Invoked by the sort lambda after the list rebuild; posts the update to the UI thread.
 */
internal class CountryListUpdater(@JvmField val owner: CountrySorter) :
    Function1<MutableList<ContinentMode.CountryMode>, Unit> {
    override fun invoke(countries: MutableList<ContinentMode.CountryMode>) {
        // Views must be touched on the UI thread, so the rebuilt list is handed over through
        // runOnUiThread.
        owner.activity.runOnUiThread(TaskRunnable(5, this, countries))
    }
}
