package app.ads

import android.content.Context
import android.content.Intent

/**
 * Same forwarding as ReceiveHandlerRef; every call reaches receiver.onVpnReady unchanged.
 */
class ReceiveHandlerRefAlt(private val receiver: ConnectAdManager) :
    (Context, Intent) -> Unit {
    override fun invoke(context: Context, intent: Intent) {
        receiver.onVpnReady(context, intent)
    }
}
