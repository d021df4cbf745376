/*
 * Routes any click on its view to the held AdActivity's onBackPressed, making that view act as a
 * back control.
 */
package ad.core;

import android.view.View;

import com.ixdevo.vpn.ad.AdActivity;

public final class BackClickListener implements View.OnClickListener {
    public final AdActivity activity;

    public BackClickListener(AdActivity adActivity) {
        this.activity = adActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
