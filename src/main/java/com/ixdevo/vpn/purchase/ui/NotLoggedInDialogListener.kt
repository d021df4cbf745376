/*
 * Unlike the invalid-subscription listener, this one does not check the link text. Both buttons
 * and dismissing do nothing, so the purchase screen stays open behind the dialog.
 */
package com.ixdevo.vpn.purchase.ui

import android.app.Dialog
import android.content.Intent
import app.dialog.ErrorTipDialog
import com.ixdevo.vpn.slide.FeedbackActivity

/**
 * Any link in the Google Play sign-in alert opens the feedback screen.
 */
internal class NotLoggedInDialogListener(
    private val activity: PurchaseActivity
) : ErrorTipDialog.ErrorTipListener {
    override fun onResult(dialog: Dialog?, positiveButton: Boolean) {
    }

    override fun onLinkClick(text: String?) {
        activity.startActivity(Intent(activity, FeedbackActivity::class.java))
    }

    override fun onDismiss() {
    }
}
