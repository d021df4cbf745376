package unnamed

import app.account.sync.TopicSubscriber
import app.config.MainConfig
import app.server.choose.PingAllLambda
import com.ixdevo.vpn.location.ui.ChooseNewActivity

/**
 * Branch chosen by id; target must be the type that branch casts to, and value must be a Boolean,
 * else the cast throws.
 */
class BooleanCallback(
    private val id: Int,
    private val target: Any,
) : Function1<Any, Unit> {

    override fun invoke(value: Any) {
        when (id) {
            0 -> {
                if (value as Boolean) {
                    MainConfig.instance().putString(
                        "ftus",
                        (target as TopicSubscriber).topic
                    )
                }
            }
            1 -> {
                if (value as Boolean) {
                    // Clears the value branch 0 stores, before subscribing again.
                    MainConfig.instance().putString("ftus", "")
                    (target as TopicSubscriber).subscribeTopic()
                }
            }
            2 -> {
                val param = (target as PingAllLambda)
                ChooseNewActivity.updateList(param.`$state`.`this$0`, false, value as Boolean, true, 1)
            }
            3 -> {
                val owner = target as PendingOwner
                // A false value skips the list refresh and completes the listener at once.
                if (value as Boolean) {
                    ChooseNewActivity.updateList(owner.`this$0`, false, true, false, 4)
                } else {
                    owner.`$listener`.onComplete()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
