/*
 * Click handler for the two buttons of a ProtocolActivity tip: each hides the activity's tipView
 * and then reports the choice to a Boolean callback, false for mode 0 and true for mode 1.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import android.view.View;

import com.ixdevo.vpn.slide.ProtocolActivity;

public final class HideViewClickListener implements View.OnClickListener {
    public final int mode;
    public final Object activity;
    /**
     * A Function1 that takes the Boolean choice; it runs only after the tip is hidden.
     */
    public final Object callback;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                View cancelTipView = ((ProtocolActivity) this.activity).tipView;
                if (cancelTipView != null) {
                    cancelTipView.setVisibility(View.GONE);
                    ((Function1) this.callback).invoke(Boolean.FALSE);
                    return;
                }
                // tipView must be set before a click; if it is null a NullPointerException is
                // thrown and the callback is not called.
                Intrinsics.throwNpe();
                throw null;
            case 1:
                View confirmTipView = ((ProtocolActivity) this.activity).tipView;
                if (confirmTipView != null) {
                    confirmTipView.setVisibility(View.GONE);
                    ((Function1) this.callback).invoke(Boolean.TRUE);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            default:
                throw null;
        }
    }

    public HideViewClickListener(int mode, Object activity, Object callback) {
        this.mode = mode;
        this.activity = activity;
        this.callback = callback;
    }
}
