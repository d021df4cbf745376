/*
 * Handles the (success, code) pair from the user status query. The loading overlay always comes
 * down first. Then stateResult is set true, either at once or from the failure dialog's callback.
 */
package app.account.ui

import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.account.LoginFragment

/**
 * User status after sign-in. The user is signed in either way; a failed query only shows a tip
 * before the screen closes.
 */
class LoginUserStatusHandler(val fragment: LoginFragment) : (Pair<Boolean, Int>) -> Unit {

    override fun invoke(result: Pair<Boolean, Int>) {
        fragment.showLoading(false)
        if (result.first) {
            fragment.viewModel.stateResult.value = true
        } else {
            fragment.showDialog(fragment.getString(R.string.ufo_server_fail, fragment.getString(R.string.home_email)),
                fragment.getString(R.string.ok), extra = "UserStatus(${result.second})") {
                fragment.viewModel.stateResult.value = true
            }
        }
    }
}
