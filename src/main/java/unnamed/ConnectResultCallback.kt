/*
 * Handles the result of a best-account lookup made for a connect attempt. Nothing happens if the
 * presenter cancels the pending connect. A null pair reports failure with the given code, label
 * and start time. A non-null pair makes its Profile the current one, posts connect stage 2, and
 * then either toggles the VPN for a VIP view or posts a ready event. The two ids differ in the
 * failure flag and source name, in what they log, and in whether the option info reaches the view.
 */
package unnamed

import app.ads.ConnectAdManager
import app.home.ui.ConnectPresenter
import app.home.ui.ConnectResultHandler
import app.home.ui.SmartConnectResultHandler
import lib.framework.base.event.EventBus
import app.service.ConfigStore
import com.gallarel.framework.util.storage.StorageHelper as LogUtils
import app.profile.AppContextHolder
import app.profile.Profile
import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import com.ixdevo.vpn.home.ui.MainActivity

/**
 * id 0 expects a ConnectResultHandler owner, id 1 a SmartConnectResultHandler; label is the
 * failure message (String or null) passed on when pair is null.
 */
class ConnectResultCallback(
    private val id: Int,
    private val startTime: Long,
    private val owner: Any,
    private val label: Any?,
) : Function2<Pair<ConnectInfo.OptionInfo, Profile>?, Number, Unit> {

    override fun invoke(pair: Pair<ConnectInfo.OptionInfo, Profile>?, code: Number) {
        when (id) {
            0 -> {
                val handler = owner as ConnectResultHandler
                // cancelPendingConnect returning true means the attempt was dropped, so the result
                // is ignored.
                if (!handler.presenter.cancelPendingConnect("syncToGetBestAccount() received, but canceled!!!")) {
                    // Only id 0 writes this line to the test log; it records whether the pair is
                    // null.
                    LogUtils.appendLogLine(
                        "syncToGetBestAccount 回调结果 ${pair == null}",
                        ConfigStore.testLogFile
                    )
                    if (pair == null) {
                        val presenter = handler.presenter
                        // Failure sets serverIndex to 2 before the failure handler runs; success
                        // sets it to 0.
                        presenter.serverIndex = 2
                        // The code is passed as an Int, so a fractional Number loses its fraction.
                        ConnectPresenter.onConnectFailure(presenter, code.toInt(), false, false, "Connect", label as String?, startTime)
                    } else {
                        handler.presenter.serverIndex = 0
                        val obtain = EventBus
                        obtain.post(
                            "com.darkmagic.android.framework.message.event.ACTION_connect_progress",
                            "connect_stage",
                            2
                        )
                        // The profile is set before the VPN is toggled or reported ready.
                        AppContextHolder.setCurrentProfile(pair.second)
                        ConnectAdManager.log("connectSelected connect prepare")
                        val presenter = handler.presenter
                        // The view must be a MainActivity, or this cast throws.
                        if ((presenter.view as MainActivity).isVip) {
                            presenter.toggleVpn()
                        } else {
                            obtain.post("com.darkmagic.android.framework.message.event.ACTION_vpn_ready")
                        }
                    }
                }
            }
            1 -> {
                val handler = owner as SmartConnectResultHandler
                if (!handler.presenter.cancelPendingConnect("syncToGetBestAccount() received, but canceled!!!")) {
                    if (pair == null) {
                        handler.presenter.serverIndex = 2
                        // Unlike id 0, this passes true as the first flag and names the source
                        // "SmartConnect".
                        ConnectPresenter.onConnectFailure(handler.presenter, code.toInt(), true, false, "SmartConnect", label as String?, startTime)
                    } else {
                        handler.presenter.serverIndex = 0
                        val obtain = EventBus
                        obtain.post(
                            "com.darkmagic.android.framework.message.event.ACTION_connect_progress",
                            "connect_stage",
                            2
                        )
                        AppContextHolder.setCurrentProfile(pair.second)
                        // Only id 1 hands the chosen option info to the view, through a
                        // MainActivityParamAction with id 1.
                        handler.presenter.runOnView(MainActivityParamAction(1, pair.first))
                        val presenter = handler.presenter
                        if ((presenter.view as MainActivity).isVip) {
                            presenter.toggleVpn()
                        } else {
                            // Only id 1 logs this here, and only for non-VIP users; id 0 logs
                            // before the VIP check.
                            ConnectAdManager.log("connectSmart connect prepare")
                            obtain.post("com.darkmagic.android.framework.message.event.ACTION_vpn_ready")
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
