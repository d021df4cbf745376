/*
 * Function object that passes a loading flag straight to the fragment's overlay.
 */
package app.account.ui

import com.ixdevo.vpn.account.LoginFragment

class LoginLoadingHandler(val fragment: LoginFragment) : (Boolean) -> Unit {

    override fun invoke(show: Boolean) {
        fragment.showLoading(show)
    }
}
