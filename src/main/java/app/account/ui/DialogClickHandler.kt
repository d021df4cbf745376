/*
 * Routes ErrorTipDialog events for LoginFragment. A negative result and a dismissal do nothing, so
 * callback runs only on a positive result.
 */
package app.account.ui

import android.app.Dialog
import android.content.Intent
import app.dialog.ErrorTipDialog
import com.ixdevo.vpn.account.LoginFragment
import com.ixdevo.vpn.slide.FeedbackActivity

/**
 * Listener of LoginFragment's error dialogs: confirm runs the callback, and a link (contact us)
 * opens feedback with the dialog's tag, e.g. "Register(409)", as the error info.
 */
class DialogClickHandler(
    val fragment: LoginFragment,
    val callback: (() -> Unit)?,
    val extra: String?
) : ErrorTipDialog.ErrorTipListener {

    override fun onResult(dialog: Dialog?, positiveButton: Boolean) {
        if (positiveButton) {
            callback?.invoke()
        }
    }

    override fun onLinkClick(text: String?) {
        // A detached fragment has no activity, so nothing opens.
        val activity = fragment.activity ?: return
        // extra is passed even when null, which leaves FeedbackActivity with no error info.
        activity.startActivity(Intent(activity, FeedbackActivity::class.java).putExtra("errorInfo", extra))
    }

    override fun onDismiss() {
    }
}
