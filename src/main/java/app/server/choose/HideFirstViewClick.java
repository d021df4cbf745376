package app.server.choose;

import android.view.View;

import com.ixdevo.vpn.location.ui.ChooseNewActivity;

import v0.n.b.g;

public final class HideFirstViewClick implements View.OnClickListener {
    public final ChooseNewActivity activity;

    public HideFirstViewClick(ChooseNewActivity chooseNewActivity) {
        this.activity = chooseNewActivity;
    }

    /**
     * Sets speedAdView to GONE (8). If the field is null, the click never returns normally,
     * because that branch ends in throw null.
     */
    @Override
    public final void onClick(View view) {
        View speedAdView = this.activity.speedAdView;
        if (speedAdView != null) {
            speedAdView.setVisibility(8);
        } else {
            g.l();
            throw null;
        }
    }
}
