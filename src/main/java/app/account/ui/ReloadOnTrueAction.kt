/*
 * On true, hides the loading overlay first and then switches the form to sign-in; false changes
 * nothing.
 */
package app.account.ui

import com.ixdevo.vpn.account.LoginFragment

/**
 * Back from the mail-sent tip after a reset: the overlay goes and the form turns to sign-in.
 */
class ReloadOnTrueAction(val fragment: LoginFragment) : (Boolean) -> Unit {

    override fun invoke(reload: Boolean) {
        if (reload) {
            fragment.showLoading(false)
            fragment.switchToSignIn()
        }
    }
}
