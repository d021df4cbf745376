/*
 * Receives the local form check. An invalid form posts (false, check code) and makes no request. A
 * valid one calls registerWithEmail and later posts that call's success and error code.
 */
package app.account.ui

import app.account.sync.ApiParams

/**
 * Registers an email for the current device's account (register_bind); the server result goes
 * to registerBindResult.
 */
class RegisterBindCallback(
    val viewModel: LoginViewModel,
    val name: String,
    val pwd: String
) : (Boolean, Int) -> Unit {

    override fun invoke(valid: Boolean, code: Int) {
        if (!valid) {
            viewModel.registerBindResult.postValue(Pair(false, code))
            return
        }
        // The third callback argument is ignored.
        ApiParams.instance.registerWithEmail(name, pwd) { success, errCode, _ ->
            viewModel.registerBindResult.postValue(Pair(success, errCode))
        }
    }
}
