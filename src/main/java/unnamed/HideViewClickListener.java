package unnamed;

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
                    ((v0.n.a.l) this.this$1).invoke(Boolean.FALSE);
                    return;
                }
                v0.n.b.g.l();
                throw null;
            case 1:
                View view3 = ((ProtocolActivity) this.this$0).tipView;
                if (view3 != null) {
                    view3.setVisibility(8);
                    ((v0.n.a.l) this.this$1).invoke(Boolean.TRUE);
                    return;
                }
                v0.n.b.g.l();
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
