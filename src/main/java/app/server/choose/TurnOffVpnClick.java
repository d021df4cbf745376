/*
 * Click handler for the speed dialog's action. It hides the dialog, shows the loading layout, and
 * posts the turn-off-VPN event. After one second it runs ActionRunnable(9) with this listener.
 */
package app.server.choose;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.location.ui.ChooseNewActivity;

import lib.framework.base.event.EventBus;
import unnamed.ActionRunnable;
import kotlin.jvm.internal.Intrinsics;

public final class TurnOffVpnClick implements View.OnClickListener {
    public final ChooseNewActivity activity;
    public final ForcedSpeedTestAction speedTest;

    public TurnOffVpnClick(ChooseNewActivity chooseNewActivity, ForcedSpeedTestAction speedTest) {
        this.activity = chooseNewActivity;
        this.speedTest = speedTest;
    }

    @Override
    public final void onClick(View view) {
        View speedDialogView = this.activity.speedDialogView;
        if (speedDialogView != null) {
            speedDialogView.setVisibility(View.GONE);
            RelativeLayout relativeLayout = (RelativeLayout) this.activity.getCachedView(R.id.layout_loading);
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "layout_loading");
            relativeLayout.setVisibility(View.VISIBLE);
            // The event is posted before the delayed runnable is queued. The Handler is bound to
            // the looper of the clicking thread, so the runnable later runs on that same thread.
            EventBus.post("com.darkmagic.android.framework.message.event.ACTION_turn_off_vpn");
            new Handler().postDelayed(new ActionRunnable(9, this), 1000);
            return;
        }
        // A null speedDialogView skips every step above and ends in an exception.
        Intrinsics.throwNpe();
        throw null;
    }
}
