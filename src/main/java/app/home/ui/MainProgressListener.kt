/*
 * Pushes each Int animation value into MainActivity's progress_bar, looking the view up on every
 * frame.
 */
package app.home.ui

import android.animation.ValueAnimator
import android.widget.ProgressBar
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.home.ui.MainActivity

class MainProgressListener(
    val activity: MainActivity,
    percent: Long,
    fraction: Boolean
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must yield Int values, as ValueAnimator.ofInt does; a Float value makes
        // this cast throw.
        val progress = animation.animatedValue as Int
        activity.findViewById<ProgressBar>(R.id.progress_bar).progress = progress
        activity.findViewById<ProgressBar>(R.id.progress_bar).progress.toString()
    }
}
