/*
 * selectedCategory is read at tap time, not when the dialog opened; when nothing is selected, even
 * the positive button does nothing.
 */
package com.ixdevo.vpn.purchase.ui

import android.app.Dialog
import app.dialog.ErrorTipDialog

/**
 * Continue buys the plan picked last once more; no thanks does nothing.
 */
internal class IncompleteDialogListener(
    private val activity: PurchaseActivity
) : ErrorTipDialog.ErrorTipListener {
    override fun onResult(dialog: Dialog?, positiveButton: Boolean) {
        val category = activity.selectedCategory
        if (positiveButton && category != null) {
            activity.purchaseCategory(category)
        }
    }

    override fun onLinkClick(text: String?) {
    }

    override fun onDismiss() {
    }
}
