package app.ads

import android.content.Context
import android.content.Intent

/**
 * Adapts ConnectAdManager.onReceive to a plain (Context, Intent) function value.
 */
class ReceiveHandlerRef(private val receiver: ConnectAdManager) : (Context, Intent) -> Unit {
    override fun invoke(context: Context, intent: Intent) {
        receiver.onReceive(context, intent)
    }
}
