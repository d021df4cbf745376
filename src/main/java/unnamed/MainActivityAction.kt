/*
 * Maps a fixed index to one action on an ActivityCallback, so the ten shared instances in the
 * companion object can be passed around as plain functions. Most indices only call
 * changeServiceState with a fixed state. Index 7 reads AppContextHolder.state when the action
 * runs. Indices 0, 3 and 5 need the callback to be a MainActivity, or the cast throws.
 */
package unnamed

import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import app.profile.AppContextHolder
import app.home.ui.ActivityCallback
import app.home.ui.HideViewListener
import app.profile.changeServiceState
import com.free.vpn.unblock.proxy.supervpn.R
import com.proxy.core.bg.BaseService
import com.ixdevo.vpn.home.ui.MainActivity

class MainActivityAction(val caseIndex: Int): (ActivityCallback) -> Unit {

    override fun invoke(callback: ActivityCallback) {
        when(caseIndex) {
            0 -> {
                val activity = callback as MainActivity
                // The forbidden notice is inflated once and reused afterwards
                if (activity.stubView == null) {
                    // findViewById finds the stub only before its first inflate, because inflating
                    // replaces the ViewStub in the layout, so the inflated view has to be kept in
                    // stubView for later calls.
                    activity.stubView = activity.findViewById<ViewStub>(R.id.stub_forbidden)!!.inflate()
                    val tipView = activity.findCachedViewById(R.id.forbidden_tip) as TextView
                    tipView.text = activity.getString(R.string.forbidden_tip, activity.getString(R.string.app_name))
                    (activity.findCachedViewById(R.id.forbidden_ok) as Button).setOnClickListener(HideViewListener(activity))
                }
                activity.stubView!!.visibility = View.VISIBLE
                // Each call pushes the view onto backStack.hiddenViews, even when it is already
                // showing, so repeated calls can push it more than once.
                activity.backStack.hiddenViews.push(activity.stubView)
            }
            1 -> callback.changeServiceState(BaseService.State.Stopped)
            2 -> callback.changeServiceState(BaseService.State.Connecting)
            3 -> (callback as MainActivity).connect()
            4 -> callback.changeServiceState(BaseService.State.Stopping)
            5 -> (callback as MainActivity).resetProfile()
            6 -> callback.changeServiceState(BaseService.State.Connecting)
            // The state is read each time the action runs, not when the instance is created.
            7 -> callback.changeServiceState(AppContextHolder.state)
            8 -> callback.changeServiceState(BaseService.State.Stopping)
            9-> callback.changeServiceState(BaseService.State.Connected)
            else -> throw NullPointerException()
        }
    }

    companion object {
        val forbiddenTip = MainActivityAction(0)
        val stopped = MainActivityAction(1)
        val connecting = MainActivityAction(2)
        @JvmField val restart = MainActivityAction(3)
        val stopping = MainActivityAction(4)
        val hideTip = MainActivityAction(5)
        val retryConnecting = MainActivityAction(6)
        @JvmField val currentState = MainActivityAction(7)

        val disconnecting = MainActivityAction(8)
        @JvmField val connected = MainActivityAction(9)
    }
}
