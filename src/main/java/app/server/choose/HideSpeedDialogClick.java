/*
 * Listener that closes the speed dialog by setting the activity's speedDialogView to GONE, leaving
 * the view in place so it can be shown again. The field is read on each click, so a view assigned
 * later is the one that gets hidden.
 */
package app.server.choose;

import android.view.View;

import com.ixdevo.vpn.location.ui.ChooseNewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HideSpeedDialogClick implements View.OnClickListener {
    public final ChooseNewActivity activity;

    public HideSpeedDialogClick(ChooseNewActivity chooseNewActivity) {
        this.activity = chooseNewActivity;
    }

    /**
     * Sets speedDialogView to GONE. If the field is null, the click never returns normally,
     * because that branch ends in throw null.
     */
    @Override
    public final void onClick(View view) {
        View speedDialogView = this.activity.speedDialogView;
        if (speedDialogView != null) {
            speedDialogView.setVisibility(View.GONE);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
