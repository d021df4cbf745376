/*
 * Fills the server picker after its countries are loaded. Run with the screen, it hides the
 * waiting views, turns the presenter's country list into adapter items, and starts a speed test
 * with the screen's forceSpeed and the saved s_test_r value. Only id 1 is handled; any other id
 * throws.
 */
package app.server.choose

import android.view.View
import app.config2.MainConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.location.ui.ChooseNewActivity
import com.ixdevo.vpn.location.view.treerecyclerview.factory.ItemHelperFactory

/**
 * Branch chosen by id. 1: shows the loaded country list in place of the loading and no-server
 * views, enables the speed button and starts the screen's speed test, which shows the saved
 * speeds when there are any.
 */
internal class ChooseServerUpdater(
    private val id: Int,
    private val handler: SearchResultHandler
) : Function1<LocationContract, Unit> {

    override fun invoke(view: LocationContract) {
        when (id) {
            1 -> {
                // The cast fails with ClassCastException if the view is any LocationContract other
                // than ChooseNewActivity.
                val activity = view as ChooseNewActivity
                activity.emptyView?.visibility = View.GONE
                (activity.getCachedView(R.id.layout_loading) as View).visibility = View.GONE
                activity.adapter.itemManager.setItems(ItemHelperFactory.createItems(handler.presenter.countries, null))
                activity.setSpeedEnable(true)
                // getString returns the given empty default when s_test_r has never been saved.
                activity.startSpeedTest(activity.forceSpeed, MainConfig.getInstance().getString("s_test_r", ""))
            }
            else -> throw NullPointerException()
        }
    }
}
