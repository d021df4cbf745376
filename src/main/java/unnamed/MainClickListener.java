package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.ixdevo.vpn.home.ui.MainActivity;

/**
 * Mode 0 only dismisses the disconnect view. Mode 1 dismisses it and then reconnects, tagging the
 * request with the source "big-connect-button".
 */
public final class MainClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object this$0;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                View view2 = ((MainActivity) this.this$0).disconnectView;
                if (view2 != null) {
                    view2.setVisibility(8);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            case 1:
                View view3 = ((MainActivity) this.this$0).disconnectView;
                if (view3 != null) {
                    view3.setVisibility(8);
                    ((MainActivity) this.this$0).reconnect(false, "big-connect-button");
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            default:
                throw null;
        }
    }

    public MainClickListener(int i, Object obj) {
        this.switching_field = i;
        this.this$0 = obj;
    }
}
