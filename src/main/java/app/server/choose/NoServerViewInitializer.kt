package app.server.choose

import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.location.ui.ChooseNewActivity

/**
 * Shows the "no server" placeholder on the location screen, inflating it on first use,
 * and hides the loading layout.
 */
internal object NoServerViewInitializer : Function1<LocationContract, Unit> {

    override fun invoke(view: LocationContract) {
        // The cast means only a ChooseNewActivity can be passed; any other LocationContract throws
        // ClassCastException.
        val activity = view as ChooseNewActivity
        // The placeholder is looked up and wired once, so later calls only show it again and never
        // attach the retry listener twice.
        if (activity.emptyView == null) {
            activity.emptyView = activity.findViewById<View>(R.id.layout_no_server) as View
            val tvTip = activity.emptyView!!.findViewById<View>(R.id.tv_tip) as TextView
            val tvRetry = activity.emptyView!!.findViewById<View>(R.id.tv_retry) as TextView
            tvTip.setText(activity.getString(R.string.no_server_tip))
            tvRetry.setText(Html.fromHtml(activity.getString(R.string.server_refresh)))
            tvRetry.setOnClickListener(activity)
        }
        activity.emptyView!!.visibility = View.VISIBLE
        (activity.getCachedView(R.id.layout_loading) as RelativeLayout).visibility = View.GONE
        // The speed button stays disabled while no server list is shown.
        activity.setSpeedEnable(false)
    }

}
