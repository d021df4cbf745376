package app.home.ui;

import android.animation.Animator;

import app.animation.AnimatorAdapter;

import com.ixdevo.vpn.home.ui.WelcomeActivity;

import org.jetbrains.annotations.Nullable;

public final class AnimationEndListener extends AnimatorAdapter {
   public boolean cancelled;
   public final v0.n.a.a onEnd;

   public AnimationEndListener(WelcomeActivity activity, long duration, boolean animate, v0.n.a.a onEnd) {
      super();
      this.onEnd = onEnd;
   }

   @Override
   public void onAnimationCancel(@Nullable Animator animator) {
      // Android calls onAnimationEnd after a cancel too. This flag keeps onEnd, which may be null,
      // from running then.
      this.cancelled = true;
   }

   @Override
   public void onAnimationEnd(@Nullable Animator animator) {
      if (!this.cancelled) {
         v0.n.a.a onEnd = this.onEnd;
         if (onEnd != null) {
            onEnd.invoke();
         }
      }

   }
}
