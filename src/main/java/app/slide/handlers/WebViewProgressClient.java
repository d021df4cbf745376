package app.slide.handlers;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixdevo.vpn.slide.WebViewActivity;

import org.jetbrains.annotations.Nullable;

public final class WebViewProgressClient extends WebChromeClient {
   public final WebViewActivity activity;

   @Override
   public void onProgressChanged(@Nullable WebView view, int progress) {
      // 100 means fully loaded, so the bar is hidden. Any lower value shows the bar with that
      // progress.
      if (progress == 100) {
         this.activity.getProgressBar().setVisibility(View.GONE);
      } else {
         this.activity.getProgressBar().setVisibility(View.VISIBLE);
         this.activity.getProgressBar().setProgress(progress);
      }

   }

   public WebViewProgressClient(WebViewActivity activity) {
      this.activity = activity;
   }
}
