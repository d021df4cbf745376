/*
 * Sends any link click in an error tip dialog on the purchase screen to the feedback screen. Error
 * details built from the activity go along under the errorInfo extra. Confirm and cancel results
 * do nothing.
 */
package app.account.purchase;

import android.app.Dialog;
import android.content.Intent;

import app.dialog.ErrorTipDialog;
import app.util.AppUtils;

import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity;
import com.ixdevo.vpn.slide.FeedbackActivity;

import org.jetbrains.annotations.Nullable;

public final class PurchaseFeedbackDialogListener implements ErrorTipDialog.ErrorTipListener {
   public final PurchaseActivity activity;

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
      // No link text is compared, so whichever link the dialog reports opens feedback.
      Intent intent = new Intent(this.activity, FeedbackActivity.class);
      intent.putExtra("errorInfo", AppUtils.INSTANCE.buildErrorInfo(this.activity, null));
      this.activity.startActivity(intent);
   }

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
   }

   public PurchaseFeedbackDialogListener(PurchaseActivity activity) {
      this.activity = activity;
   }
}
