/*
 * Cancel listener for the switch-server confirm view. A click hides the view with GONE, so a later
 * connectOrPrompt can show it again with VISIBLE without inflating it again. The field is read at
 * click time, not captured when the listener is made.
 */
package app.server.choose;

import android.view.View;

import com.ixdevo.vpn.location.ui.ChooseNewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HideSecondaryViewClick implements View.OnClickListener {
    public final ChooseNewActivity activity;

    public HideSecondaryViewClick(ChooseNewActivity chooseNewActivity) {
        this.activity = chooseNewActivity;
    }

    /**
     * Sets secondaryView to GONE. A null field makes the click end in an exception at throw
     * null.
     */
    @Override
    public final void onClick(View view) {
        View secondaryView = this.activity.secondaryView;
        if (secondaryView != null) {
            secondaryView.setVisibility(View.GONE);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
