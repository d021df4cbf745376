/*
 * Callback for an app upgrade check. It first sets the activity's confirmExit and canCheckNetwork
 * flags and removes the loading overlay. Then it shows exactly one outcome: a server-failure
 * dialog, an already-latest dialog, or an upgrade panel built from the first content entry. For a
 * forced upgrade the close icon is hidden and network checks are turned back off. For an optional
 * upgrade the close icon is wired up and the panel is pushed onto the back handler's hidden views.
 */
package app.slide.handlers

import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui.LoadingOverlay
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.connect.api.entity.UpgradeInfo
import com.ixdevo.vpn.slide.SlideActivity

internal class UpgradeResultHandler(
    val activity: SlideActivity,
    val loadingOverlay: LoadingOverlay
) : (Boolean, Boolean, UpgradeInfo?) -> Unit {

    override fun invoke(success: Boolean, upToDate: Boolean, info: UpgradeInfo?) {
        // Results that arrive after the activity has begun finishing are dropped, and no flags
        // change.
        if (!activity.isFinishing) {
            activity.confirmExit = true
            activity.canCheckNetwork = true
            loadingOverlay.removeLoadingView()
            // Failure is checked before upToDate, and each dialog branch returns early.
            if (!success) {
                SlideActivity.showTipDialog(
                    activity,
                    activity.getString(R.string.alert),
                    activity.getString(R.string.ufo_server_fail, activity.getString(R.string.home_email)),
                    activity.getString(R.string.ok)
                )
                return
            }
            if (upToDate) {
                SlideActivity.showTipDialog(
                    activity,
                    null,
                    activity.getString(R.string.already_new),
                    activity.getString(R.string.ok)
                )
                return
            }
            if (info != null) {
                // Once inflated, a ViewStub replaces itself in the layout, so findViewById on the
                // stub id would return null later. The inflated view is therefore kept in
                // tipContainer and reused.
                if (activity.tipContainer == null) {
                    val stub = activity.findViewById<ViewStub>(R.id.stub_upgrade)
                    activity.tipContainer = stub.inflate()
                }
                // Only the exact string "force" counts as forced. Any other value, null included,
                // gives a panel that can be dismissed.
                val isForce = info.update == "force"
                // One SlideMenuClickListener serves both the upgrade button and the close icon.
                val listener = SlideMenuClickListener(activity)
                // Only the first entry of contents is shown.
                val content = info.contents[0]
                activity.findViewById<TextView>(R.id.upgrade_tip).text = content.title
                activity.findViewById<TextView>(R.id.upgrade_content).text = content.content
                activity.findViewById<Button>(R.id.btn_upgrade).setOnClickListener(listener)
                val container = activity.tipContainer ?: throw NullPointerException()
                container.visibility = View.VISIBLE
                if (isForce) {
                    // a forced upgrade cannot be dismissed
                    activity.canCheckNetwork = false
                    activity.findViewById<ImageView>(R.id.upgrade_close).visibility = View.GONE
                } else {
                    activity.findViewById<ImageView>(R.id.upgrade_close).setOnClickListener(listener)
                    // Only the dismissible panel goes onto backHandler.hiddenViews; the forced one
                    // never does.
                    activity.backHandler.hiddenViews.push(container)
                }
            }
        }
    }
}
