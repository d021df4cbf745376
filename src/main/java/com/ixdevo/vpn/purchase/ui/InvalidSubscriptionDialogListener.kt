/*
 * The link text is compared with the contact_us_small string as resolved for the current locale,
 * so only that link opens feedback and other links are ignored. Feedback opens over the purchase
 * screen, which stays open; dismissing does nothing.
 */
package com.ixdevo.vpn.purchase.ui

import android.app.Dialog
import android.content.Intent
import app.dialog.ErrorTipDialog
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.slide.FeedbackActivity

/**
 * The contact-us link opens the feedback screen; OK closes the purchase screen.
 */
internal class InvalidSubscriptionDialogListener(
    private val activity: PurchaseActivity
) : ErrorTipDialog.ErrorTipListener {
    override fun onResult(dialog: Dialog?, positiveButton: Boolean) {
        if (positiveButton) {
            activity.finish()
        }
    }

    override fun onLinkClick(text: String?) {
        if (text == activity.getString(R.string.contact_us_small)) {
            activity.startActivity(Intent(activity, FeedbackActivity::class.java))
        }
    }

    override fun onDismiss() {
    }
}
