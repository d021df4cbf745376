/*
 * Only the positive button acts; dismissing, the other button and link taps leave the purchase
 * screen open.
 */
package com.ixdevo.vpn.purchase.ui

import android.app.Dialog
import app.dialog.ErrorTipDialog

/**
 * OK closes the purchase screen.
 */
internal class ConnectionFailedDialogListener(
    private val activity: PurchaseActivity
) : ErrorTipDialog.ErrorTipListener {
    override fun onResult(dialog: Dialog?, positiveButton: Boolean) {
        if (positiveButton) {
            activity.finish()
        }
    }

    override fun onLinkClick(text: String?) {
    }

    override fun onDismiss() {
    }
}
