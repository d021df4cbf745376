/*
 * Runs the splash skip countdown from NativeAdConfig.skipTime, updating the label once a second.
 * It then shows the scaled skip control and sets backEnabled on WelcomeActivity.
 */
package app.home.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ad.config.NativeAdConfig
import com.ixdevo.vpn.home.ui.WelcomeActivity
import kotlinx.coroutines.delay

suspend fun startCountdown(
    activity: WelcomeActivity,
    countdownInfo: NativeAdConfig,
    countdownText: TextView,
    skipIcon: ImageView,
    skipButton: View
) {
    var i = countdownInfo.skipTime
    countdownText.setText(i.toString())
    // With skipTime 0 or less, no delay occurs and the skip button appears at once. With 3, the
    // label shows 3, 2, 1, 0, one second apart.
    if (i > 0) {
        delay(1000)
        while (true) {
            i--
            countdownText.setText(i.toString())
            if (i == 0 && countdownInfo.autoSkip) {
                activity.onSplashTimeout()
            }
            if (i <= 0) break
            delay(1000)
        }
    }
    countdownText.setText("")
    skipIcon.visibility = View.VISIBLE
    skipButton.scaleX = countdownInfo.skipRange
    skipButton.scaleY = countdownInfo.skipRange
    skipButton.visibility = View.VISIBLE
    skipButton.isClickable = true
    activity.backEnabled = true
}
