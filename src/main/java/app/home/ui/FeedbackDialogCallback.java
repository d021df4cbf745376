/*
 * Reacts to the error tip dialog built by ErrorTipRunnable. Confirming, which is the retry button,
 * asks the presenter to run the restart action on its view. Clicking a contact or email link opens
 * FeedbackActivity with error details.
 */
package app.home.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import app.dialog.ErrorTipDialog;
import app.util.AppUtils;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.slide.FeedbackActivity;

import unnamed.MainActivityAction;

import org.jetbrains.annotations.Nullable;

public final class FeedbackDialogCallback implements ErrorTipDialog.ErrorTipListener {
   public final ErrorTipRunnable errorTip;

   public FeedbackDialogCallback(ErrorTipRunnable errorTip) {
      this.errorTip = errorTip;
   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
      Activity activity = this.errorTip.activity;
      // Skips the link while the activity is finishing or destroyed, so no activity is started
      // from one that is going away.
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         // The link is matched by its text against two string resources; any other link is
         // ignored.
         if (TextUtils.equals(link, activity.getString(R.string.contact_us_small)) || TextUtils.equals(link, activity.getString(R.string.home_email))) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            AppUtils utils = AppUtils.INSTANCE;
            // The extra holds what AppUtils.buildErrorInfo returns for this activity and the
            // stored errorInfo.
            intent.putExtra("errorInfo", utils.buildErrorInfo(activity, this.errorTip.errorInfo));
            activity.startActivity(intent);
         }
      }
   }

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
      if (confirmed) {
         this.errorTip.presenter.runOnView(MainActivityAction.restart);
      }
   }
}
