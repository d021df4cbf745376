/*
 * Observer of the sign-in result. A success clears the error and starts the user status query with
 * the form's view model. A failure hides the loading and shows an inline error for local check
 * codes, or a dialog tagged Login(code) for any other code.
 */
package app.account.ui

import app.account.main.ui.UserStatusCallback
import app.account.sync.ApiParams
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.account.LoginFragment

/**
 * Sign-in result. On success the loading stays up while the user status is fetched (see
 * LoginUserStatusHandler); codes 1 to 4 come from the local check.
 */
class LoginResultHandler(val fragment: LoginFragment) : (Pair<Boolean, Int>) -> Unit {

    override fun invoke(result: Pair<Boolean, Int>) {
        val (success, code) = result
        if (success) {
            fragment.showError(false, null)
            // The status arrives later through viewModel.userStatusResult, so the loading is not
            // hidden here.
            ApiParams.instance.queryUserStatus(UserStatusCallback(fragment.viewModel))
            return
        }
        fragment.showLoading(false)
        // Codes 1 to 4 get inline messages; every other code, including unlisted ones, gets a
        // dialog.
        when (code) {
            1 -> fragment.showError(true, fragment.getString(R.string.null_user_tip))
            2 -> fragment.showError(true, fragment.getString(R.string.email_format_error))
            3 -> fragment.showError(true, fragment.getString(R.string.null_pwd_tip))
            4 -> fragment.showError(true, fragment.getString(R.string.register_pwd_length_error))
            // Bad-credential codes get the login error text. -1 and 404 get the admin-contact
            // text, and any other code gets the server-fail text, all tagged, for example,
            // "Login(10001)" for the feedback link.
            400, 401, 10001, 10013, 10014 ->
                fragment.showDialog(fragment.getString(R.string.login_error), fragment.getString(R.string.ok), extra = "Login($code)")
            -1, 404 ->
                fragment.showDialog(fragment.getString(R.string.connect_fail_by_admin, fragment.getString(R.string.home_email)),
                    fragment.getString(R.string.ok), extra = "Login($code)")
            else ->
                fragment.showDialog(fragment.getString(R.string.ufo_server_fail, fragment.getString(R.string.home_email)),
                    fragment.getString(R.string.ok), extra = "Login($code)")
        }
    }
}
