/*
 * ErrorTipDialog listener for ForgetFragment. Only the link click acts; confirming or dismissing
 * the dialog does nothing.
 */
package app.account.core.ui

import android.app.Dialog
import android.content.Intent
import app.dialog.ErrorTipDialog
import com.ixdevo.vpn.account.ForgetFragment
import com.ixdevo.vpn.slide.FeedbackActivity

/**
 * Listener of ForgetFragment's server-fail dialog: a link (contact us) opens feedback.
 */
class ForgetDialogListener(
    val fragment: ForgetFragment,
    val tip: String?,
    val extra: Any?
) : ErrorTipDialog.ErrorTipListener {

    override fun onResult(dialog: Dialog?, positiveButton: Boolean) {
    }

    override fun onLinkClick(text: String?) {
        // A detached fragment has no activity, so the click is ignored.
        val activity = fragment.activity ?: return
        // extra is used only if it is a String; any other value puts a null errorInfo.
        activity.startActivity(Intent(activity, FeedbackActivity::class.java).putExtra("errorInfo", extra as? String))
    }

    override fun onDismiss() {
    }
}
