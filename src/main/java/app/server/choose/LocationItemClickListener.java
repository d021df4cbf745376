/*
 * Turns a row tap in the tree list into a city choice for the activity's city click handler. It
 * looks up the row by adapter position, reads the row's data object, and passes on a city tagged
 * "city" or "country" depending on which kind of row was tapped.
 */
package app.server.choose;

import com.ixdevo.vpn.location.item.ContinentMode.CountryMode;
import com.ixdevo.vpn.location.item.ContinentMode.CountryMode.CityMode;
import com.ixdevo.vpn.location.ui.ChooseNewActivity;
import com.ixdevo.vpn.location.view.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.ixdevo.vpn.location.view.treerecyclerview.base.ItemViewHolder;

/**
 * Holds the activity as the list's item click listener. A city row, and a country row that stands
 * for one city (the smart entry or a country with a single city), choose that city; other country
 * rows only expand or collapse, which the adapter does itself.
 */
public final class LocationItemClickListener implements TreeRecyclerAdapter.OnItemClickListener {
    public final ChooseNewActivity activity;

    public LocationItemClickListener(ChooseNewActivity chooseNewActivity) {
        this.activity = chooseNewActivity;
    }

    @Override
    public void onItemClick(ItemViewHolder holder, int position) {
        // The position is used as an index into the item manager's list, so it must match the
        // tapped row's position in the adapter.
        Object data = activity.adapter.getItemManager().getItem(position).getData();
        if (data instanceof CityMode) {
            activity.getCityClickHandler().onClick("city", (CityMode) data);
        } else if (data instanceof CountryMode && ((CountryMode) data).getOnlyOneCity() != null) {
            activity.getCityClickHandler().onClick("country", ((CountryMode) data).getOnlyOneCity());
        }
    }
}
