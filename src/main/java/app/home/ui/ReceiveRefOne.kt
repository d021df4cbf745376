/*
 * Exposes the presenter as a (Context, Intent) function and hands every call directly to its
 * onReceive.
 */
package app.home.ui

import android.content.Context
import android.content.Intent

internal class ReceiveRefOne(private val presenter: ConnectPresenter) :
    Function2<Context, Intent, Unit> {
    override fun invoke(context: Context, intent: Intent) {
        presenter.onReceive(context, intent)
    }
}
