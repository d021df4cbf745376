/*
 * Carries out one of four actions on a boolean result, chosen by id. Ids 0 and 1 work on a
 * TopicSubscriber: 0 stores its topic under "ftus", and 1 clears that value and subscribes again.
 * Ids 2 and 3 end a speed test, through the runner's activity or directly on the activity. The
 * target must be of the type its id expects, or the cast throws; any other id throws
 * NullPointerException.
 */
package unnamed

import app.account.sync.TopicSubscriber
import app.config2.MainConfig
import app.server.choose.SpeedTestRunner
import com.ixdevo.vpn.location.ui.ChooseNewActivity

class BooleanCallback(
    private val id: Int,
    private val target: Any,
) : Function1<Any, Unit> {

    override fun invoke(value: Any) {
        when (id) {
            0 -> {
                // A false result leaves the stored value unchanged.
                if (value as Boolean) {
                    MainConfig.getInstance().putString(
                        "ftus",
                        (target as TopicSubscriber).topic
                    )
                }
            }
            1 -> {
                if (value as Boolean) {
                    // The value is cleared before subscribing, so a later id 0 callback can store
                    // it again.
                    MainConfig.getInstance().putString("ftus", "")
                    (target as TopicSubscriber).subscribeTopic()
                }
            }
            2 -> {
                val runner = target as SpeedTestRunner
                // The result decides whether the list is refreshed; the result is always shown.
                runner.activity.stopSpeedTest(refreshList = value as Boolean, showResult = true)
            }
            3 -> {
                val owner = target as ChooseNewActivity
                // A false value skips the list refresh and ends the test at once.
                if (value as Boolean) {
                    owner.stopSpeedTest(false, true)
                } else {
                    owner.stopSpeedTest(false)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
