/*
 * Retries a purchase from the purchase screen when the user confirms an error tip dialog. It
 * reconnects the activity's billing manager with a PurchaseErrorHandler bound to the pending plan
 * id.
 */
package app.account.purchase;

import android.app.Dialog;

import app.dialog.ErrorTipDialog;

import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity;

import org.jetbrains.annotations.Nullable;

public final class PurchaseConfirmDialogListener implements ErrorTipDialog.ErrorTipListener {
   public final PurchaseActivity activity;

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
      // Cancelling starts no retry and changes nothing, and neither does having no plan id yet.
      if (confirmed) {
         PurchaseActivity purchaseActivity = this.activity;
         String planId = purchaseActivity.planId;
         if (planId != null) {
            purchaseActivity.planId = planId;
            purchaseActivity.billingManager.connect(new PurchaseErrorHandler(purchaseActivity, planId));
         }
      }

   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }

   public PurchaseConfirmDialogListener(PurchaseActivity activity) {
      this.activity = activity;
   }
}
