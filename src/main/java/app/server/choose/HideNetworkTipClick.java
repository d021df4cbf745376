/*
 * Click listener that hides the screen's network tip view. It reads activity.networkTipView at
 * click time, so it hides whichever view the field holds then, not a view captured when the
 * listener was made.
 */
package app.server.choose;

import android.view.View;

import com.ixdevo.vpn.location.ui.ChooseNewActivity;

public final class HideNetworkTipClick implements View.OnClickListener {
    public final ChooseNewActivity activity;

    public HideNetworkTipClick(ChooseNewActivity chooseNewActivity) {
        this.activity = chooseNewActivity;
    }

    /**
     * Unlike the other hide listeners, a null networkTipView is simply ignored instead of ending
     * in an exception.
     */
    @Override
    public final void onClick(View view) {
        View networkTipView = this.activity.networkTipView;
        if (networkTipView != null) {
            networkTipView.setVisibility(View.GONE);
        }
    }
}
