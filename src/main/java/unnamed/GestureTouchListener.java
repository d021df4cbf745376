/*
 * Touch listener that passes each event on a view to a GestureDetector and returns whether the
 * detector consumed it.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object detector;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.mode;
        // Modes 0 and 1 behave the same; any other mode throws NullPointerException on the first
        // touch.
        if (i != 0) {
            switch (i) {
                case 1:
                    return ((GestureDetector) this.detector).onTouchEvent(motionEvent);
                default:
                    throw null;
            }
        } else {
            return ((GestureDetector) this.detector).onTouchEvent(motionEvent);
        }
    }

    public GestureTouchListener(int mode, Object detector) {
        this.mode = mode;
        this.detector = detector;
    }
}
