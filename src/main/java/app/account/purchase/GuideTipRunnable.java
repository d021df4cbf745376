/*
 * Ends a successful purchase flow on the guide screen. It hides the loading indicator and opens
 * the full-screen tip activity in its congratulation mode. It then finishes the guide activity, so
 * back does not return to it.
 */
package app.account.purchase;

import android.content.Context;
import android.content.Intent;

import com.ixdevo.vpn.newpurchase.ui.PurchaseFullScreenTipActivity;
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity;

public final class GuideTipRunnable implements Runnable {
   public final PurchaseGuideActivity activity;

   @Override
   public final void run() {
      this.activity.showLoading(false);
      Context context = this.activity;
      Intent intent = new Intent(context, PurchaseFullScreenTipActivity.class);
      intent.putExtra("page_type", "page_congratulation");
      context.startActivity(intent);
      this.activity.finish();
   }

   public GuideTipRunnable(PurchaseGuideActivity activity) {
      this.activity = activity;
   }
}
