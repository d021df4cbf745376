/*
 * Opens a link on click. With no link it opens the store page for the package name; otherwise it
 * sends an ACTION_VIEW intent for the URL from the application context.
 */
package app.home.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.AppUtils;

import com.ixdevo.vpn.base.SuperVpn;

public final class LinkClickListener implements View.OnClickListener {
   public final String linkUrl;
   public final String packageName;

   public LinkClickListener(String linkUrl, String packageName) {
      this.linkUrl = linkUrl;
      this.packageName = packageName;
   }

   @Override
   public final void onClick(View view) {
      CharSequence link = this.linkUrl;
      boolean isEmpty;
      // Null and empty links are treated alike, and both fall back to the store page.
      if (link == null || link.length() == 0) {
         isEmpty = true;
      } else {
         isEmpty = false;
      }

      if (isEmpty) {
         AppUtils utils = AppUtils.INSTANCE;
         String packageName = this.packageName;
         utils.openStorePage(packageName);
      } else {
         String url = this.linkUrl;

         try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an Activity,
            // starts the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SuperVpn.getAppContext().startActivity(intent);
         } catch (Exception e) {
            // Any failure to parse or start the intent, such as no app that handles the URL, is
            // silently ignored, so the click just does nothing.
            ;
         }
      }
   }
}
