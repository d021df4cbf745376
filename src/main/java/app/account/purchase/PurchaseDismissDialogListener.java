/*
 * When the user confirms an error tip dialog, this asks the purchase activity to post its purchase
 * UI update. Cancel, dismiss and link clicks are ignored, unlike in the contact listener, which
 * opens feedback from its link.
 */
package app.account.purchase;

import android.app.Dialog;

import app.dialog.ErrorTipDialog;

import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity;

import org.jetbrains.annotations.Nullable;

public final class PurchaseDismissDialogListener implements ErrorTipDialog.ErrorTipListener {
   public final PurchaseActivity activity;

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
      if (confirmed) {
         PurchaseActivity.postPurchaseUiUpdate(this.activity);
      }

   }

   public PurchaseDismissDialogListener(PurchaseActivity activity) {
      this.activity = activity;
   }
}
