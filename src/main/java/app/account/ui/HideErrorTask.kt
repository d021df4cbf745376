/*
 * A Runnable so it can be posted with a delay; it clears the error with no message.
 */
package app.account.ui

import com.ixdevo.vpn.account.LoginFragment

/**
 * Hides the inline error; posted 2 s after it is shown.
 */
class HideErrorTask(val fragment: LoginFragment) : Runnable {

    override fun run() {
        fragment.showError(false, null)
    }
}
