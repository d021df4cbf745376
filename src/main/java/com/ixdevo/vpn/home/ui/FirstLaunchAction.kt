package com.ixdevo.vpn.home.ui

import app.account.sync.ApiParams
import app.home.ui.ConnectPresenter

/**
 * Refreshes the account (the request saves it); MainActivity runs it once per process.
 */
object FirstLaunchAction : (ConnectPresenter) -> Unit {
    override fun invoke(presenter: ConnectPresenter) {
        ApiParams.instance.refreshAccount { _, _, _ -> }
    }
}
