/*
 * Passes the activity's serverInfo, the global connected flag and the entrance to connectToServer.
 */
package app.home.ui

import com.ixdevo.vpn.home.ui.MainActivity
import app.profile.AppContextHolder

class ConnectServerAction(private val activity: MainActivity, private val entrance: String) : Function1<ConnectPresenter, Unit> {
    override fun invoke(presenter: ConnectPresenter) {
        presenter.connectToServer(activity.serverInfo, AppContextHolder.connected, entrance)
    }
}
