/*
 * Finishes the login fragment's host activity on true; false, or a fragment with no activity,
 * changes nothing.
 */
package app.account.ui

import com.ixdevo.vpn.account.LoginFragment

/**
 * Closes the account screen once the signed-in state is settled.
 */
class LoginStateHandler(val fragment: LoginFragment) : (Boolean) -> Unit {

    override fun invoke(done: Boolean) {
        if (done) {
            fragment.activity?.finish()
        }
    }
}
