/*
 * Reads a domain typed into a dialog on the protocol screen and checks it as a web URL. A valid
 * value is stored in the profile preferences under mc_domain, and an invalid one instead opens an
 * error tip dialog. The input dialog is dismissed in both cases, so the user must reopen it to try
 * again.
 */
package app.slide.handlers;

import android.app.Activity;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.config.ProfileConfig;
import app.dialog.ErrorTipDialog;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.slide.ProtocolActivity;

import app.common.lib.prefs.PrefsEditor;

import kotlin.text.StringsKt;

public final class DomainSubmitClickListener implements View.OnClickListener {
   public final ProtocolActivity activity;
   public final AlertDialog dialog;
   public final EditText inputField;

   @Override
   public final void onClick(View view) {
      String domain = this.inputField.getText().toString();
      // an empty input falls back to the hint text
      if (domain.length() == 0) {
         domain = this.inputField.getHint().toString();
      }

      // Patterns.WEB_URL accepts hosts with or without a scheme, so example.com passes here and
      // gets its scheme added below.
      if (!Patterns.WEB_URL.matcher(domain).matches()) {
         Activity context = this.activity;
         String message = context.getString(R.string.invalid_domain);
         String okText = context.getString(R.string.ok);
         // The tip has an empty title, only an OK button and no close icon. Back dismisses it but
         // a touch outside does not, and since no listener is set it only informs.
         ErrorTipDialog tipDialog = new ErrorTipDialog(context, R.style.MyDialog);
         tipDialog.detail = message;
         tipDialog.detailGravity = Gravity.NO_GRAVITY;
         tipDialog.title = "";
         tipDialog.cancelable = true;
         tipDialog.cancelOnTouchOutside = false;
         tipDialog.confirmText = okText;
         tipDialog.confirmColor = R.color.app_theme;
         tipDialog.cancelText = null;
         tipDialog.cancelColor = R.color.account_text;
         tipDialog.showClose = false;
         tipDialog.show();
      } else {
         if (!StringsKt.startsWith(domain, "http://", false) && !StringsKt.startsWith(domain, "https://", false)) {
            domain = "https://" + domain;
         }

         PrefsEditor prefs = ProfileConfig.getInstance();
         prefs.putString("mc_domain", domain);
      }

      this.dialog.dismiss();
   }

   public DomainSubmitClickListener(ProtocolActivity activity, EditText inputField, AlertDialog dialog) {
      this.activity = activity;
      this.inputField = inputField;
      this.dialog = dialog;
   }
}
