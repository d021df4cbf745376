package vpn.ui.switchanim;

import android.animation.ValueAnimator;

import com.proxy.core.bg.BaseService;
import com.ixdevo.vpn.home.view.ConnectSwitch;

/**
 * Slides the switch's knob to the target position; ConnectSwitchEndListener then applies the new
 * state.
 */
public final class ConnectSwitchAnimation {
    public final ConnectSwitch this$0;

    public ConnectSwitchAnimation(ConnectSwitch connectSwitch) {
        this.this$0 = connectSwitch;
    }

    public void start(float target, BaseService.State state) {
        ValueAnimator animator = ValueAnimator.ofFloat(this$0.knobX, target).setDuration(300);
        animator.addUpdateListener(animation -> {
            this$0.knobX = (float) animation.getAnimatedValue();
            this$0.invalidate();
        });
        animator.addListener(new ConnectSwitchEndListener(this, target, state));
        animator.start();
    }
}
