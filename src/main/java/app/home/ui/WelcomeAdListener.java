package app.home.ui;

import ad.listener.AdListener2;
import app.ad.nativead.BaseAd;
import app.util.CoroutineUtils;
import app.vpn.client.remote.config.MainConfig;

import com.ixdevo.vpn.home.ui.WelcomeActivity;

import org.jetbrains.annotations.NotNull;

import w0.a.f1;

public final class WelcomeAdListener extends AdListener2 {
   public final WelcomeActivity activity;
   @NotNull
   public WelcomeAdListener self = this;

   public WelcomeAdListener(WelcomeActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onAdLoading() {
      int elapsed = (int)(System.currentTimeMillis() - this.activity.startTime);
      MainConfig config = MainConfig.defaultInstance;
      // Remaining wait in the same units: a limit of 3000 with 1000 elapsed gives 2000. Once
      // elapsed exceeds the limit, the full limit is used again.
      int delay = elapsed > MainConfig.getInstance().getLoadingAto()
              ? MainConfig.getInstance().getLoadingAto()
              : MainConfig.getInstance().getLoadingAto() - elapsed;
      f1 scope = f1.f;
      w0.a.b0 dispatcher = w0.a.r0_2.a;
      CoroutineUtils.launch(scope, w0.a.x2.p.b, null, new LoadAdLoopCoroutine(this, delay, null), 2, null);
   }

   @Override
   public void onAdClicked() {
      // Records the click in pendingFinish for the activity to act on.
      this.activity.pendingFinish = true;
   }

   @Override
   public void onAdReady(@NotNull BaseAd ad, boolean preloaded) {
      WelcomeActivity activity = this.activity;
      // A paused activity finishes instead of showing the ad.
      if (activity.isPaused) {
         activity.finish();
         return;
      }
      WelcomeActivity.onAdReady(activity, ad);
   }

   @Override
   public void onAdFailed(@NotNull String error) {
      // adLoaded is set on failure as well, so it marks that loading has ended.
      this.activity.adLoaded = true;
   }
}
