/*
 * Takes a string resource, finds the error TextView of the chosen panel in the fragment's view,
 * sets its text and makes it visible; it never hides the view again.
 */
package app.account.ui

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.account.ForgetFragment

/**
 * Shows an email error under the account panel's field or the password panel's field.
 */
class EmailErrorDisplay(val fragment: ForgetFragment, val isAccountPanel: Boolean) {

    fun showEmailError(@StringRes res: Int) {
        val id = if (isAccountPanel) R.id.acc_email_error else R.id.tv_email_error
        // requireView throws when the fragment has no view, so call this only while the view
        // exists.
        val errorView = fragment.requireView().findViewById<TextView>(id)
        errorView.text = fragment.getString(res)
        errorView.visibility = View.VISIBLE
    }
}
