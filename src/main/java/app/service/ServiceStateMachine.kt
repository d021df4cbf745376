/*
 * Mutable service state shared by the service's helpers. The receiver is built here with a
 * reference back to this object, and updateState fans each change out to the registered callbacks.
 */
package app.service

import android.content.BroadcastReceiver
import com.proxy.core.aidl.IVpnServiceCallback
import com.proxy.core.bg.BaseService
import com.proxy.core.utils.CallbackBroadcastReceiver
import kotlinx.coroutines.Job
import unnamed.VpnActionReceiver

/**
 * The VPN service's state: the current state, the profiles in use, the running start job and the
 * close receiver. updateState tells every registered callback.
 */
class ServiceStateMachine(val control: ServiceControl) {
    var state = BaseService.State.Idle
    var job: Job? = null
    var config: ServiceConfig? = null
    var currentProfile: ProfileHolder? = null
    var pendingProfile: ProfileHolder? = null
    /** True while the close receiver is registered. */
    var stopping = false
    val receiver: BroadcastReceiver = CallbackBroadcastReceiver(VpnActionReceiver(0, this))
    var profileRecord: ProfileRecord? = null
    val callbacks = ArrayList<IVpnServiceCallback>()

    fun updateState(state: BaseService.State, message: String? = null) {
        // state is set before notifying, so a callback that reads it sees the new value.
        this.state = state
        // The list is copied under its lock and StateNotifier runs on the copy outside it.
        // Callbacks added or removed meanwhile do not affect this round, and no lock is held while
        // they run.
        synchronized(callbacks) { callbacks.toList() }.forEach(StateNotifier(state, message))
    }
}
