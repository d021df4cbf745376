/*
 * Takes a network response for the feedback screen and posts a TaskRunnable to the UI thread. This
 * happens only while the activity is neither finishing nor destroyed, and only if its uploading
 * flag was not already set.
 */
package app.slide.handlers

import app.net.NetResponse
import com.ixdevo.vpn.slide.FeedbackActivity
import unnamed.TaskRunnable

internal class FeedbackEventHandler(@JvmField val activity: FeedbackActivity) : (NetResponse) -> Unit {

    override fun invoke(response: NetResponse) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            // getAndSet sets the flag and returns its old value in one atomic step. The first
            // response seen while the flag is false schedules work, and later ones are dropped
            // until the flag is cleared again.
            if (!activity.uploading.getAndSet(true)) {
                activity.runOnUiThread(TaskRunnable(6, this, response))
            }
        }
    }
}
