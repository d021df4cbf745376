/*
 * When the user confirms an error tip dialog on the purchase guide screen, this schedules a login
 * check on the activity. Cancel, dismiss and link clicks do nothing.
 */
package app.account.purchase;

import android.app.Dialog;

import app.dialog.ErrorTipDialog;

import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity;

import org.jetbrains.annotations.Nullable;

public final class GuideDismissDialogListener implements ErrorTipDialog.ErrorTipListener {
   public final PurchaseGuideActivity activity;

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
      if (confirmed) {
         PurchaseGuideActivity.scheduleLoginCheck(this.activity);
      }

   }

   public GuideDismissDialogListener(PurchaseGuideActivity activity) {
      this.activity = activity;
   }
}
