/*
 * Wraps the presenter as a two-argument function that forwards each context and intent unchanged
 * to onReceive.
 */
package app.home.ui

import android.content.Context
import android.content.Intent

internal class ReceiveRefFour(private val presenter: ConnectPresenter) :
    Function2<Context, Intent, Unit> {
    override fun invoke(context: Context, intent: Intent) {
        presenter.onReceive(context, intent)
    }
}
