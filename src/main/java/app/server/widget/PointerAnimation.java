/*
 * Fixes a RotateAnimation's angles and pivot in its constructor: 0 to 360 degrees, pivoting at 0.5
 * of the view's own width and height, whatever its size.
 */
package app.server.widget;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * One full turn of the speed-test pointer about its centre; the caller sets duration and repeat.
 */
public class PointerAnimation extends RotateAnimation {
    public PointerAnimation() {
        super(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }
}
