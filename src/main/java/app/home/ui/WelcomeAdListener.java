/*
 * Drives the welcome screen's ad loading. While an ad loads, it starts a main-thread coroutine
 * that runs loadAdLoop with the remaining wait. A ready ad goes to WelcomeActivity, unless the
 * activity is paused, in which case the activity is finished. Clicks and failures only set flags
 * on the activity.
 */
package app.home.ui;

import ad.listener.AdLoadListener;
import app.ad.nativead.BaseAd;
import app.config2.MainConfig;

import com.ixdevo.vpn.home.ui.WelcomeActivity;

import org.jetbrains.annotations.NotNull;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class WelcomeAdListener extends AdLoadListener {
   public final WelcomeActivity activity;
   /**
    * Points at this same listener.
    */
   @NotNull
   public WelcomeAdListener self = this;

   public WelcomeAdListener(WelcomeActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onAdLoading() {
      // Whole seconds since the activity's startTime. Integer division drops the remainder, so
      // 3999 ms counts as 3.
      int elapsed = (int)((System.currentTimeMillis() - this.activity.startTime) / 1000);
      // Remaining wait in seconds, one poll each: a limit of 8 with 3 elapsed gives 5. Once
      // elapsed exceeds the limit, the full limit is used again.
      int delay = elapsed > MainConfig.getInstance().getLoadingAto()
              ? MainConfig.getInstance().getLoadingAto()
              : MainConfig.getInstance().getLoadingAto() - elapsed;
      // GlobalScope is not tied to the activity's lifecycle, and Dispatchers.getMain runs the loop
      // on the main thread.
      BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
              (scope, continuation) -> LoadAdLoopCoroutineKt.loadAdLoop(scope, this, delay, continuation));
   }

   @Override
   public void onAdClicked() {
      this.activity.pendingFinish = true;
   }

   @Override
   public void onAdReady(@NotNull BaseAd ad, boolean preloaded) {
      WelcomeActivity activity = this.activity;
      if (activity.isPaused) {
         activity.finish();
         return;
      }
      WelcomeActivity.onAdReady(activity, ad);
   }

   @Override
   public void onAdFailed(@NotNull String error) {
      // Failure also sets adLoaded to true, marking loading as over even though no ad arrived.
      this.activity.adLoaded = true;
   }
}
