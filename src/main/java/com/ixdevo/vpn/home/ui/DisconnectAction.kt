/*
 * Asks the presenter to sync its view of the VPN service state.
 */
package com.ixdevo.vpn.home.ui

import app.home.ui.ConnectPresenter

object DisconnectAction : (ConnectPresenter) -> Unit {
    override fun invoke(presenter: ConnectPresenter) {
        presenter.syncServiceState()
    }
}
