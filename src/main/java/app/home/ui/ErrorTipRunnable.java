/*
 * Shows an error tip dialog with retry and cancel buttons when run, logging the call in debug
 * mode. It builds an ErrorTipDialog on the given activity from the stored title, message and
 * alignment. It then attaches a FeedbackDialogCallback that holds this runnable, so the callback
 * can reach the presenter, the activity and errorInfo. Retry then restarts through the presenter,
 * and a matching contact link opens feedback.
 */
package app.home.ui;

import android.app.Activity;
import android.view.Gravity;

import com.gallarel.framework.util.storage.StorageHelper;
import app.dialog.ErrorTipDialog;

import com.free.vpn.unblock.proxy.supervpn.R;

public final class ErrorTipRunnable implements Runnable {
   public final ConnectPresenter presenter;
   public final String title;
   public final String message;
   public final boolean gravityCenter;
   public final Activity activity;
   public final String errorInfo;

   /**
    * All values are fixed at construction. gravityCenter picks centered or start-aligned detail
    * text, and only the feedback link uses errorInfo.
    */
   public ErrorTipRunnable(ConnectPresenter presenter, String title, String message, boolean gravityCenter, Activity activity, String errorInfo) {
      this.presenter = presenter;
      this.title = title;
      this.message = message;
      this.gravityCenter = gravityCenter;
      this.activity = activity;
      this.errorInfo = errorInfo;
   }

   @Override
   public final void run() {
      StorageHelper logger = StorageHelper.INSTANCE;
      Thread thread = Thread.currentThread();
      String.valueOf(thread.getName());
      // The log line is written only when StorageHelper reports debug mode.
      if (logger.isDebug()) {
         logger.log("onErrorTips");
      }

      String title = this.title;
      String message = this.message;
      int gravity;
      // Gravity.START aligns text to the reading direction.
      if (this.gravityCenter) {
         gravity = Gravity.CENTER_HORIZONTAL;
      } else {
         gravity = Gravity.START;
      }

      String retryText = this.activity.getString(R.string.retry);
      String cancelText = this.activity.getString(R.string.cancel);
      Activity host = this.activity;
      ErrorTipDialog dialog;
      if (host == null) {
         dialog = null;
      } else {
         // Both the cancel button and a touch outside close the dialog. The confirm button is
         // labeled retry in the theme color, and cancel uses the account text color.
         ErrorTipDialog tipDialog = new ErrorTipDialog(host, R.style.MyDialog);
         tipDialog.title = title;
         tipDialog.titleColor = R.color.error_tip_title;
         tipDialog.iconRes = 0;
         tipDialog.detail = message;
         tipDialog.detailGravity = gravity;
         tipDialog.cancelable = true;
         tipDialog.cancelOnTouchOutside = true;
         tipDialog.confirmText = retryText;
         tipDialog.confirmColor = R.color.app_theme;
         tipDialog.cancelText = cancelText;
         tipDialog.cancelColor = R.color.account_text;
         tipDialog.showCancel = true;
         dialog = tipDialog;
      }

      if (dialog != null) {
         // The listener is attached before show, so it is in place for the first button press.
         dialog.listener = new FeedbackDialogCallback(this);
         dialog.show();
      }

   }
}
