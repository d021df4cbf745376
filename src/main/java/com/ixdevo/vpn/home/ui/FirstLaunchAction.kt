package com.ixdevo.vpn.home.ui

import app.account.sync.AccountManager
import app.home.ui.ConnectPresenter
import app.main.core.home.ui.ProgressFlagAction

/**
 * Refreshes the account with ProgressFlagAction; MainActivity runs it once per process.
 */
object FirstLaunchAction : (ConnectPresenter) -> Unit {
    override fun invoke(presenter: ConnectPresenter) {
        AccountManager.instance.refreshAccount(
            null, ProgressFlagAction
        )
    }
}
