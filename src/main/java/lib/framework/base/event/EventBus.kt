/*
 * Receivers are kept per action in memory, but delivery goes through a real broadcast. post only
 * sends, and dispatch, reached through the BusListener, calls the receivers. setRegistry must run
 * before post, and the listener must be registered with intentFilter, or actions are lost.
 */
package lib.framework.base.event

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's intent-action bus: post(action) sends the action through the registry, and the
 * BusListener hands it to every receiver registered for that action.
 */
object EventBus {
    /** The actions the BusListener is registered for (filled by BaseApplication). */
    @JvmField
    val intentFilter = IntentFilter()

    /**
     * This is null until setRegistry runs, and posts made before then are dropped without error.
     */
    private var registry: EventRegistry? = null
    /**
     * Copy-on-write lists let dispatch iterate while another thread registers or unregisters.
     */
    private val receivers = HashMap<String, CopyOnWriteArrayList<(Context, Intent) -> Unit>>()

    val bus: EventBus get() = this

    fun setRegistry(registry: EventRegistry) {
        this.registry = registry
    }

    @JvmStatic
    fun register(action: String, receiver: (Context, Intent) -> Unit) {
        synchronized(receivers) {
            // The same receiver added twice is called twice for each action.
            receivers.getOrPut(action) { CopyOnWriteArrayList() }.add(receiver)
        }
    }

    /** Bound references are equal when they name the same function on the same object. */
    @JvmStatic
    fun unregister(action: String, receiver: (Context, Intent) -> Unit) {
        synchronized(receivers) {
            receivers[action]?.remove(receiver)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun post(action: String, key: String? = null, value: Int = 0) {
        val intent = Intent(action)
        // Only an Int extra is supported: post("x", "count", 3) sends action x with count = 3.
        if (key != null) intent.putExtra(key, value)
        registry?.send(intent)
    }

    fun release() {
        synchronized(receivers) {
            // Only the receivers are cleared; the registry stays set.
            receivers.clear()
        }
    }

    /** Called by the BusListener for each action that arrives. */
    fun dispatch(context: Context, intent: Intent) {
        // The lock covers just the lookup and receivers run outside it, so a receiver may register
        // or unregister without deadlock.
        val list = synchronized(receivers) { receivers[intent.action] } ?: return
        list.forEach { it(context, intent) }
    }
}
