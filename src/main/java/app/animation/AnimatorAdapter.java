/*
 * Supplies empty cancel, repeat and start handlers for an animator listener, so a subclass has to
 * implement only onAnimationEnd.
 */
package app.animation;

import android.animation.Animator;

import org.jetbrains.annotations.Nullable;

public abstract class AnimatorAdapter implements Animator.AnimatorListener {

  @Override
  public void onAnimationCancel(@Nullable final Animator animation) {
  }

  @Override
  public void onAnimationRepeat(@Nullable final Animator animation) {
  }

  @Override
  public void onAnimationStart(@Nullable final Animator animation) {
  }
}
