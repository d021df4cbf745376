package app.ads

import android.content.Context
import android.content.Intent

/**
 * Adapts ConnectAdManager.onVpnReady to a plain (Context, Intent) function value.
 */
class ReceiveHandlerRef(private val receiver: ConnectAdManager) : (Context, Intent) -> Unit {
    override fun invoke(context: Context, intent: Intent) {
        receiver.onVpnReady(context, intent)
    }
}
