package app.slide.handlers;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixdevo.vpn.slide.WebViewActivity;

import org.jetbrains.annotations.Nullable;

public final class WebViewProgressClient extends WebChromeClient {
   public final WebViewActivity activity;

   @Override
   public void onProgressChanged(@Nullable WebView view, int progress) {
      // 100 means fully loaded, so the bar is hidden (8 is GONE). Any lower value shows the bar
      // with that progress.
      if (progress == 100) {
         this.activity.getProgressBar().setVisibility(8);
      } else {
         this.activity.getProgressBar().setVisibility(0);
         this.activity.getProgressBar().setProgress(progress);
      }

   }

   public WebViewProgressClient(WebViewActivity activity) {
      this.activity = activity;
   }
}
