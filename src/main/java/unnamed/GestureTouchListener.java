package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Both modes send every touch to the wrapped GestureDetector. Its return value tells the view
 * whether the event was consumed, so the view's own handling is skipped for gestures it
 * recognises.
 */
public final class GestureTouchListener implements View.OnTouchListener {
    public final int switching_field;
    public final Object this$0;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.switching_field;
        if (i != 0) {
            switch (i) {
                case 1:
                    return ((GestureDetector) this.this$0).onTouchEvent(motionEvent);
                default:
                    throw null;
            }
        } else {
            return ((GestureDetector) this.this$0).onTouchEvent(motionEvent);
        }
    }

    public GestureTouchListener(int i, Object obj) {
        this.switching_field = i;
        this.this$0 = obj;
    }
}
