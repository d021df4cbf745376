/*
 * Click handler for a MainActivity disconnect prompt: mode 0 only hides the prompt, and mode 1
 * hides it and then asks the activity to reconnect.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.ixdevo.vpn.home.ui.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    public final int mode;
    public final Object activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                View disconnectView = ((MainActivity) this.activity).disconnectView;
                if (disconnectView != null) {
                    disconnectView.setVisibility(View.GONE);
                    return;
                }
                // A null disconnectView throws NullPointerException before anything is hidden.
                Intrinsics.throwNpe();
                throw null;
            // The prompt is hidden first, then reconnect gets false and the fixed label
            // big-connect-button.
            case 1:
                View confirmDisconnectView = ((MainActivity) this.activity).disconnectView;
                if (confirmDisconnectView != null) {
                    confirmDisconnectView.setVisibility(View.GONE);
                    ((MainActivity) this.activity).reconnect(false, "big-connect-button");
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            default:
                // Other modes throw NullPointerException.
                throw null;
        }
    }

    public MainClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }
}
