/*
 * Callback for the change-password request. On success with a non-empty email, it stores the new
 * password under key "up", encoded by ApiParams.
 */
package app.account.ui

import app.account.sync.ApiParams

/**
 * Change-password result. On success the stored password follows the new one; the result goes to
 * changePwdResult.
 */
class PasswordChangeAction(
    val viewModel: LoginViewModel,
    val email: String?,
    val newPwd: String
) : (Boolean, Int) -> Unit {

    override fun invoke(success: Boolean, code: Int) {
        if (success && !email.isNullOrEmpty()) {
            AdSdk.getInstance().putString("up", ApiParams.instance.encodeReverse(newPwd))
        }
        // Posted in every case, after the optional store, so observers get the result whether or
        // not the password was saved.
        viewModel.changePwdResult.postValue(Pair(success, code))
    }
}
