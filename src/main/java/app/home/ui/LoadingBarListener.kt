/*
 * Copies each animation frame's Float value, truncated to Int, into the splash screen's loadingPG
 * progress bar.
 */
package app.home.ui

import android.animation.ValueAnimator
import android.widget.ProgressBar
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.home.ui.WelcomeActivity

class LoadingBarListener(
    val activity: WelcomeActivity,
    duration: Long,
    interpolate: Boolean,
    onFinish: () -> Unit
) : ValueAnimator.AnimatorUpdateListener {
    public override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must yield Float values; for example, 42.9 becomes progress 42.
        val progress = animation.animatedValue as Float
        activity.findViewById<ProgressBar>(R.id.loadingPG).progress = progress.toInt()
    }
}
