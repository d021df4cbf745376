/*
 * Opens NewAccountActivity in reset-password mode, depending on how a dialog was answered.
 */
package app.home.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import app.dialog.ErrorTipDialog;

import com.ixdevo.vpn.account.NewAccountActivity;

import org.jetbrains.annotations.Nullable;

public final class ResetPasswordDialogCallback implements ErrorTipDialog.ErrorTipListener {
   public final ConnectPresenter presenter;

   public ResetPasswordDialogCallback(ConnectPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
      // Acts on the negative choice only: when confirmed is false it starts NewAccountActivity
      // with type "reset_pwd", and confirming does nothing.
      if (!confirmed) {
         Context context = this.presenter.activity;
         Intent intent = new Intent(context, NewAccountActivity.class);
         intent.putExtra("type", "reset_pwd");
         context.startActivity(intent);
      }

   }
}
