/*
 * Handles the result of an announcement dialog. When the user confirms and the announcement's
 * button carries a link, it opens WebViewActivity on that link from the presenter's activity.
 * Dismissing and link clicks do nothing.
 */
package app.home.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.dialog.ErrorTipDialog;

import com.ixdevo.vpn.connect.api.entity.AnnouncementInfo;
import com.ixdevo.vpn.slide.WebViewActivity;

import org.jetbrains.annotations.Nullable;

public final class AnnouncementDialogCallback implements ErrorTipDialog.ErrorTipListener {
   public final ConnectPresenter presenter;
   public final AnnouncementInfo info;

   public AnnouncementDialogCallback(ConnectPresenter presenter, AnnouncementInfo info) {
      this.presenter = presenter;
      this.info = info;
   }

   @Override
   public void onDismiss() {
   }

   @Override
   public void onLinkClick(@Nullable String link) {
   }

   @Override
   public void onResult(@Nullable Dialog dialog, boolean confirmed) {
      // Missing button info is treated like an empty link, so confirming then does nothing.
      AnnouncementInfo.BtnInfo btnInfo = this.info.getBtnInfo();
      String link;
      if (btnInfo != null) {
         link = btnInfo.getLink();
      } else {
         link = null;
      }

      if (confirmed && !TextUtils.isEmpty(link)) {
         Context context = this.presenter.activity;
         // The static WebViewActivity.sourceType is set before startActivity, and the link travels
         // in the "key_operate" extra.
         WebViewActivity.sourceType = WebViewActivity.Companion.getTAG_PAY();
         Intent intent = new Intent(context, WebViewActivity.class);
         intent.putExtra("key_operate", link);
         context.startActivity(intent);
      }

   }
}
