/*
 * An error tip dialog listener that ignores confirm, cancel, dismiss and link clicks alike, for
 * dialogs that should trigger no reaction.
 */
package app.slide.handlers;

import android.app.Dialog;

import app.dialog.ErrorTipDialog;

import org.jetbrains.annotations.Nullable;

public final class EmptyDialogListener implements ErrorTipDialog.ErrorTipListener {
   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
   }
}
