/*
 * Serves the error tip dialog on the purchase screen that carries a contact link. That link opens
 * the feedback screen, and confirming asks the activity to post its purchase UI update.
 */
package app.account.purchase;

import android.app.Dialog;
import android.content.Intent;

import app.dialog.ErrorTipDialog;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity;
import com.ixdevo.vpn.slide.FeedbackActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class PurchaseContactDialogListener implements ErrorTipDialog.ErrorTipListener {
   public final PurchaseActivity activity;

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
      // The link must match the localized contact-us text exactly. A null link or any other text
      // is ignored.
      if (Intrinsics.areEqual(link, this.activity.getString(R.string.contact_us_small))) {
         this.activity.startActivity(new Intent(this.activity, FeedbackActivity.class));
      }

   }

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
      if (confirmed) {
         PurchaseActivity.postPurchaseUiUpdate(this.activity);
      }

   }

   public PurchaseContactDialogListener(PurchaseActivity activity) {
      this.activity = activity;
   }
}
