/*
 * An invalid form posts (false, local check code) and never calls the server. A valid one calls
 * ApiParams.login and posts only its success flag and error code, dropping the other two
 * arguments.
 */
package app.account.ui

import app.account.sync.ApiParams

/**
 * Signs in once the form passed its check; the server result goes to signInResult.
 */
class SignInCallback(
    val viewModel: LoginViewModel,
    val name: String,
    val pwd: String
) : (Boolean, Int) -> Unit {

    override fun invoke(valid: Boolean, code: Int) {
        if (!valid) {
            viewModel.signInResult.postValue(Pair(false, code))
            return
        }
        ApiParams.instance.login(name, pwd) { success, errCode, _, _ ->
            viewModel.signInResult.postValue(Pair(success, errCode))
        }
    }
}
