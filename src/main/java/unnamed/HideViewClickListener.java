package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import android.view.View;

import com.ixdevo.vpn.slide.ProtocolActivity;

/**
 * Hides the tip view and then reports the user's choice to the callback: mode 0 passes false, mode
 * 1 passes true.
 */
public final class HideViewClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object this$0;
    public final Object this$1;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                View view2 = ((ProtocolActivity) this.this$0).tipView;
                // The view is hidden before the callback runs. If the tip view is missing, the
                // callback is never reached.
                if (view2 != null) {
                    view2.setVisibility(8);
                    ((Function1) this.this$1).invoke(Boolean.FALSE);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            case 1:
                View view3 = ((ProtocolActivity) this.this$0).tipView;
                if (view3 != null) {
                    view3.setVisibility(8);
                    ((Function1) this.this$1).invoke(Boolean.TRUE);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            default:
                throw null;
        }
    }

    public HideViewClickListener(int i, Object obj, Object obj2) {
        this.switching_field = i;
        this.this$0 = obj;
        this.this$1 = obj2;
    }
}
