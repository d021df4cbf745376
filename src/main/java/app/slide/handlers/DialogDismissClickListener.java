package app.slide.handlers;

import android.view.View;

/**
 * Click handler whose only job is to close the dialog it was built with.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
   public final s0.b.c.i dialog;

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
   }

   public DialogDismissClickListener(s0.b.c.i dialog) {
      this.dialog = dialog;
   }
}
