/*
 * Wraps a Context so the bus registers its receiver as not exported and addresses its broadcasts
 * to this package only.
 */
package lib.framework.base.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Registers the bus listener and sends the bus actions as broadcasts kept inside this app.
 */
class EventRegistry(private val context: Context) {
    fun register(receiver: BroadcastReceiver, filter: IntentFilter) {
        // From API 26 the not-exported flag is passed, so the receiver gets no broadcasts from
        // other apps; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    fun send(intent: Intent) {
        // setPackage limits delivery to receivers in this app's package.
        context.sendBroadcast(intent.setPackage(context.packageName))
    }
}
