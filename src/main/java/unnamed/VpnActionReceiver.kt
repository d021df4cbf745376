/*
 * Dispatches a broadcast Intent by its action. Mode 1 hands the action straight to an
 * ActionHandler. Mode 0 drives a ServiceStateMachine's control: RELOAD reloads, CLOSE stops then
 * releases, ERROR stops with false and "error" then releases, and ACTION_SHUTDOWN shuts down; any
 * other action is ignored. Other modes throw NullPointerException.
 */
package unnamed

import android.content.Context
import android.content.Intent
import app.service.main.control.ActionHandler
import app.service.ServiceStateMachine

class VpnActionReceiver(val mode: Int, val owner: Any) : (Context, Intent) -> Unit {
    override fun invoke(context: Context, intent: Intent) {
        if (mode != 0) {
            if (mode != 1) throw NullPointerException()
            (owner as ActionHandler).handleAction(intent.action)
        } else {
            when (intent.action) {
                "com.github.shadowsocks.RELOAD" ->
                    (owner as ServiceStateMachine).control.reload()
                "com.github.shadowsocks.CLOSE" -> {
                    (owner as ServiceStateMachine).control.stop()
                    (owner as ServiceStateMachine).control.release()
                }
                "com.github.shadowsocks.ERROR" -> {
                    (owner as ServiceStateMachine).control.stop(false, "error")
                    (owner as ServiceStateMachine).control.release()
                }
                "android.intent.action.ACTION_SHUTDOWN" ->
                    (owner as ServiceStateMachine).control.shutdown()
            }
        }
    }
}
