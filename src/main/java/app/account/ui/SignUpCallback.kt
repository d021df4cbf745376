/*
 * An invalid form posts (false, local check code) without a request. A valid one makes the same
 * registerWithEmail call as RegisterBindCallback, but posts its success and error code to
 * registerResult.
 */
package app.account.ui

import app.account.sync.ApiParams

/**
 * Registers once the form passed its check; the server result goes to registerResult.
 */
class SignUpCallback(
    val viewModel: LoginViewModel,
    val name: String,
    val pwd: String
) : (Boolean, Int) -> Unit {

    override fun invoke(valid: Boolean, code: Int) {
        if (!valid) {
            viewModel.registerResult.postValue(Pair(false, code))
            return
        }
        ApiParams.instance.registerWithEmail(name, pwd) { success, errCode, _ ->
            viewModel.registerResult.postValue(Pair(success, errCode))
        }
    }
}
