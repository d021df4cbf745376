/*
 * ErrorTipDialog listener that acts only on a confirmed result. Dismiss and link clicks do
 * nothing, and a declined result leaves the screen unchanged. On confirm, it puts a loading
 * overlay over the activity's content, then starts the account chooser's network check and
 * refresh.
 */
package app.home.ui;

import android.app.Dialog;
import android.view.ViewGroup;

import app.account.chooser.AccountChooser;
import app.dialog.ErrorTipDialog;
import app.ui.LoadingOverlay;

import com.ixdevo.vpn.home.ui.MainActivity;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

/**
 * The main screen's restore-purchase prompt: confirming shows the loading view and asks the backend
 * for the account's purchases, as the menu's restore entry does.
 */
public final class RestoreDialogListener implements ErrorTipDialog.ErrorTipListener {
   public final MainActivity activity;

   public RestoreDialogListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
      if (confirmed) {
         // A new overlay is built on every confirm over the android.R.id.content root, replacing
         // any earlier reference held in extraHelper.
         activity.extraHelper = new LoadingOverlay((ViewGroup) activity.findViewById(android.R.id.content));
         activity.extraHelper.showLoadingView(activity);
         // The chooser gets the activity only through a WeakReference, so the pending refresh does
         // not keep a closed activity reachable.
         new AccountChooser(new WeakReference<>(activity)).checkNetworkAndRefresh();
      }
   }
}
