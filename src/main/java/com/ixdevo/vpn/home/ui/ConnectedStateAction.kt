/*
 * Starts the presenter's network check, passing true exactly when hasAlert is false.
 */
package com.ixdevo.vpn.home.ui

import app.home.ui.ConnectPresenter

class ConnectedStateAction(val hasAlert: Boolean) : (ConnectPresenter) -> Unit {
    override fun invoke(presenter: ConnectPresenter) {
        presenter.startNetworkCheck(!hasAlert)
    }
}
