package app.home.ui;

import android.animation.Animator;
import android.view.View;
import android.widget.ProgressBar;

import app.animation.AnimatorAdapter;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.home.ui.MainActivity;

import org.jetbrains.annotations.Nullable;

public final class ProgressHideAnimatorListener extends AnimatorAdapter {
   public final MainActivity activity;
   public final boolean hideProgress;

   public ProgressHideAnimatorListener(MainActivity activity, long duration, boolean hideProgress) {
      super();
      this.activity = activity;
      this.hideProgress = hideProgress;
   }

   @Override
   public void onAnimationEnd(@Nullable Animator animator) {
      if (this.hideProgress) {
         ProgressBar progressBar = (ProgressBar)this.activity.findCachedView(R.id.progress_bar);
         // INVISIBLE, so the bar keeps its layout space. When hideProgress is false, the bar is
         // left as it is.
         progressBar.setVisibility(View.INVISIBLE);
      }

   }
}
