/*
 * At the end of a switch animation, writes the final knob position and connection state into the
 * host's ConnectSwitch. It then invalidates the switch so it redraws with those values.
 */
package vpn.ui.switchanim;

import android.animation.Animator;

import com.proxy.core.bg.BaseService;
import com.ixdevo.vpn.home.view.ConnectSwitch;

import org.jetbrains.annotations.Nullable;

import app.animation.AnimatorAdapter;

public final class ConnectSwitchEndListener extends AnimatorAdapter {
    public final ConnectSwitchAnimation host;
    public final float targetProgress;
    public final BaseService.State targetState;

    public ConnectSwitchEndListener(ConnectSwitchAnimation animation, float target, BaseService.State state) {
        this.host = animation;
        this.targetProgress = target;
        this.targetState = state;
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animator) {
        ConnectSwitch connectSwitch = this.host.connectSwitch;
        // The fixed target is written instead of the last animated frame value, so the switch
        // always finishes exactly on it.
        connectSwitch.knobX = this.targetProgress;
        connectSwitch.state = this.targetState;
        // Called after both fields are set, so the next draw sees the position and the state
        // together.
        connectSwitch.invalidate();
    }
}
