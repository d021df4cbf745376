/*
 * Adapts the presenter to a two-argument function type, forwarding every context and intent to
 * onReceive.
 */
package app.home.ui

import android.content.Context
import android.content.Intent

internal class ReceiveRefThree(private val presenter: ConnectPresenter) :
    Function2<Context, Intent, Unit> {
    override fun invoke(context: Context, intent: Intent) {
        presenter.onReceive(context, intent)
    }
}
