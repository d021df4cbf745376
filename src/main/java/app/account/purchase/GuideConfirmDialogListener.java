/*
 * Retries a failed purchase on the purchase guide screen when the user confirms an error tip
 * dialog. It reconnects the activity's billing helper with a PurchaseGuideErrorHandler bound to
 * the pending SKU.
 */
package app.account.purchase;

import android.app.Dialog;

import app.dialog.ErrorTipDialog;

import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity;

import org.jetbrains.annotations.Nullable;

public final class GuideConfirmDialogListener implements ErrorTipDialog.ErrorTipListener {
   public final PurchaseGuideActivity activity;

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
      // Cancelling starts no retry, and neither does a SKU that is still null. In both cases the
      // screen is left as it is.
      if (confirmed) {
         PurchaseGuideActivity guideActivity = this.activity;
         String sku = guideActivity.sku;
         if (sku != null) {
            guideActivity.sku = sku;
            guideActivity.billingHelper.connect(new PurchaseGuideErrorHandler(guideActivity, sku));
         }
      }

   }

   public GuideConfirmDialogListener(PurchaseGuideActivity activity) {
      this.activity = activity;
   }
}
