/*
 * Each start call creates a new 300 ms animator that runs from the knob's current x to the target.
 */
package vpn.ui.switchanim;

import android.animation.ValueAnimator;

import com.proxy.core.bg.BaseService;
import com.ixdevo.vpn.home.view.ConnectSwitch;

/**
 * Slides the switch's knob to the target position; ConnectSwitchEndListener then applies the new
 * state.
 */
public final class ConnectSwitchAnimation {
    public final ConnectSwitch connectSwitch;

    public ConnectSwitchAnimation(ConnectSwitch connectSwitch) {
        this.connectSwitch = connectSwitch;
    }

    public void start(float target, BaseService.State state) {
        ValueAnimator animator = ValueAnimator.ofFloat(connectSwitch.knobX, target).setDuration(300);
        animator.addUpdateListener(animation -> {
            // Every frame writes the knob position straight into the switch's field, and
            // invalidate() asks for a redraw so the next draw sees the new value.
            connectSwitch.knobX = (float) animation.getAnimatedValue();
            connectSwitch.invalidate();
        });
        animator.addListener(new ConnectSwitchEndListener(this, target, state));
        animator.start();
    }
}
