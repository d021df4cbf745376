/*
 * Hands the presenter a cancel request and returns whether the presenter reported a pending
 * connect as cancelled.
 */
package com.ixdevo.vpn.home.ui

import app.home.ui.ConnectPresenter

object CancelConnectAction : (ConnectPresenter) -> Boolean {
    override fun invoke(presenter: ConnectPresenter): Boolean {
        return presenter.cancelPendingConnect("cancel connect")
    }
}
