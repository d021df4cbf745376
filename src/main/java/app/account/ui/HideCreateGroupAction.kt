/*
 * Confirm action for the duplicate-email dialog. It switches to sign-in, then hides the create
 * group through mView, so it needs the fragment's view to exist.
 */
package app.account.ui

import android.view.View
import androidx.constraintlayout.widget.Group
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.account.LoginFragment

/**
 * "Email already exists" confirmed: back to the sign-in form, as tv_already does.
 */
class HideCreateGroupAction(val fragment: LoginFragment) : () -> Unit {

    override fun invoke() {
        fragment.switchToSignIn()
        fragment.mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
    }
}
