/*
 * Finishes the web view activity when the attached view is clicked, setting no result of its own.
 */
package app.slide.handlers;

import android.view.View;

import com.ixdevo.vpn.slide.WebViewActivity;

public final class WebViewCloseClickListener implements View.OnClickListener {
   public final WebViewActivity activity;

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }

   public WebViewCloseClickListener(WebViewActivity activity) {
      this.activity = activity;
   }
}
