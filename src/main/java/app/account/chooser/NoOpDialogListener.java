/*
 * Implements each ErrorTipListener callback as an empty method, giving a dialog a listener that
 * reacts to nothing.
 */
package app.account.chooser;

import android.app.Dialog;

import org.jetbrains.annotations.Nullable;

import app.dialog.ErrorTipDialog;

public final class NoOpDialogListener implements ErrorTipDialog.ErrorTipListener {

    @Override
    public void onResult(@Nullable Dialog dialog, boolean isPositive) {
    }

    @Override
    public void onLinkClick(@Nullable String link) {
    }

    @Override
    public void onDismiss() {
    }

}
