/*
 * Reorders the presenter's country list in place, then passes that same list object to
 * CountryListUpdater, which moves the view update to the UI thread. The grouping and sorting run
 * on whichever thread invokes this.
 */
package app.server.choose

import com.ixdevo.vpn.location.item.ContinentMode
import com.ixdevo.vpn.location.ui.ChooseNewActivity

/**
 * Sorts the shown countries: special entries first, then "scarer" entries, then the rest.
 * [byListIndex] selects which of the presenter's comparators is used.
 */
internal class CountrySorter(
    @JvmField val activity: ChooseNewActivity,
    private val byListIndex: Boolean
) : Function1<LocationPresenter, Unit> {
    override fun invoke(presenter: LocationPresenter) {
        val listUpdate = CountryListUpdater(this)
        // Example with the list index comparator: A(normal, 3), S1(special), B(scarer, 2),
        // S2(special), C(normal, 1). This gives scarer [B] and normal [C, A], so the list becomes
        // B, C, A. Inserting S2 and then S1 at the front gives S1, S2, B, C, A.
        val comparator = if (byListIndex) presenter.listIndexComparator else presenter.speedComparator
        val special = ArrayList<ContinentMode.CountryMode>()
        val normal = ArrayList<ContinentMode.CountryMode>()
        val scarer = ArrayList<ContinentMode.CountryMode>()
        for (country in presenter.countries) {
            when {
                // isSpecial is checked before belongType, so a special "scarer" entry still goes
                // to the front group.
                country.isSpecial -> special.add(country)
                country.belongType == "scarer" -> scarer.add(country)
                else -> normal.add(country)
            }
        }
        // Only scarer and normal are sorted; special entries keep their input order.
        scarer.sortWith(comparator)
        // sortWith is stable, so entries that compare equal keep their input order.
        normal.sortWith(comparator)
        // The same list object is rebuilt in place, as scarer then normal.
        presenter.countries.clear()
        presenter.countries.addAll(scarer)
        presenter.countries.addAll(normal)
        // Inserting the reversed specials at index 0 puts them at the front in their original
        // order, e.g. S1, S2 stays S1, S2.
        for (specialItem in special.reversed()) {
            presenter.countries.add(0, specialItem)
        }
        // The presenter's list itself is passed on, so the UI update sees whatever it holds at the
        // time it runs.
        listUpdate(presenter.countries)
    }
}
