/*
 * Starts a smart connect on the presenter, tagged "jump page" as its source.
 */
package com.ixdevo.vpn.home.ui

import app.home.ui.ConnectPresenter

object JumpPageAction : (ConnectPresenter) -> Unit {
    override fun invoke(presenter: ConnectPresenter) {
        presenter.startSmartConnect("jump page")
    }
}
