/*
 * Click listener that hides the activity's secondaryView and then runs the given callback. The
 * callback only ever runs after the view is gone.
 */
package app.server.choose;

import android.view.View;

import com.ixdevo.vpn.location.ui.ChooseNewActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HideViewThenRunClick implements View.OnClickListener {
    public final ChooseNewActivity activity;
    public final Function0<Unit> onHidden;

    public HideViewThenRunClick(ChooseNewActivity chooseNewActivity, Function0<Unit> action) {
        this.activity = chooseNewActivity;
        this.onHidden = action;
    }

    @Override
    public final void onClick(View view) {
        View secondaryView = this.activity.secondaryView;
        if (secondaryView != null) {
            secondaryView.setVisibility(View.GONE);
            // If secondaryView is null, the method throws before the callback, so the action never
            // runs.
            this.onHidden.invoke();
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
