/*
 * Forwards each broadcast's context and intent unchanged to ConnectPresenter.onReceive, as a
 * function-typed callback.
 */
package app.home.ui

import android.content.Context
import android.content.Intent

class BroadcastReceiverReference(private val presenter: ConnectPresenter) : (Context, Intent) -> Unit {
    public override fun invoke(context: Context, intent: Intent) {
        presenter.onReceive(context, intent)
    }
}
