/*
 * Closes the given alert dialog when the view it is attached to is clicked, whatever that view is.
 */
package app.slide.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissClickListener implements View.OnClickListener {
   public final AlertDialog dialog;

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
   }

   public DialogDismissClickListener(AlertDialog dialog) {
      this.dialog = dialog;
   }
}
