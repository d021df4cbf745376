/*
 * Runs a callback when an animation finishes normally, but not after it was cancelled.
 */
package app.home.ui;

import android.animation.Animator;

import app.animation.AnimatorAdapter;

import com.ixdevo.vpn.home.ui.WelcomeActivity;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnimationEndListener extends AnimatorAdapter {
   /**
    * Android calls onAnimationEnd after onAnimationCancel, so this flag is what keeps onEnd from
    * running for a cancelled animation. It is never reset.
    */
   public boolean cancelled;
   public final Function0<Unit> onEnd;

   /**
    * Only onEnd is kept; activity, duration and animate are not stored.
    */
   public AnimationEndListener(WelcomeActivity activity, long duration, boolean animate, Function0<Unit> onEnd) {
      super();
      this.onEnd = onEnd;
   }

   @Override
   public void onAnimationCancel(@Nullable Animator animator) {
      this.cancelled = true;
   }

   @Override
   public void onAnimationEnd(@Nullable Animator animator) {
      if (!this.cancelled) {
         Function0<Unit> onEnd = this.onEnd;
         if (onEnd != null) {
            onEnd.invoke();
         }
      }

   }
}
