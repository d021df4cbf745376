/*
 * Handles an upgrade-check result by having the owning ConnectPresenter run a
 * MainActivityParamAction that carries the upgrade info. This only happens when the check
 * succeeded, is not forced and returned info. Any kind other than 0 or 1 throws.
 */
package unnamed

import app.home.ui.ConnectPresenter
import app.profile.AppContextHolder
import com.proxy.core.bg.BaseService
import com.ixdevo.vpn.connect.api.entity.UpgradeInfo

class UpgradeHandler(
    private val kind: Int,
    private val owner: Any
) : (Boolean, Boolean, UpgradeInfo?) -> Unit {
    override fun invoke(success: Boolean, forceUpgrade: Boolean, result: UpgradeInfo?) {
        when (kind) {
            0 -> {
                if (success && !forceUpgrade && result != null) {
                    // Kind 0 also holds the action back while the service state is Connecting or
                    // Stopping. Kind 1 does not check the state at all.
                    if (AppContextHolder.state != BaseService.State.Connecting) {
                        if (AppContextHolder.state != BaseService.State.Stopping) {
                            (owner as ConnectPresenter).runOnView(MainActivityParamAction(5, result))
                        }
                    }
                }
                return
            }
            1 -> {
                if (success && !forceUpgrade && result != null) {
                    (owner as ConnectPresenter).runOnView(MainActivityParamAction(7, result))
                }
                return
            }
            else -> throw NullPointerException()
        }
    }
}
