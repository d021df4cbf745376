/*
 * Hides the loading overlay first, then finishes the host activity only if the fragment is still
 * attached.
 */
package app.account.ui

import com.ixdevo.vpn.account.LoginFragment

/**
 * Takes the loading overlay down and closes the account screen.
 */
class LoginCloseAction(val fragment: LoginFragment) {

    fun dismissAndFinish() {
        fragment.showLoading(false)
        fragment.activity?.finish()
    }
}
