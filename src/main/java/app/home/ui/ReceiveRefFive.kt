/*
 * Turns the presenter into a (Context, Intent) function that passes every call straight to
 * onReceive.
 */
package app.home.ui

import android.content.Context
import android.content.Intent

internal class ReceiveRefFive(private val presenter: ConnectPresenter) :
    Function2<Context, Intent, Unit> {
    override fun invoke(context: Context, intent: Intent) {
        presenter.onReceive(context, intent)
    }
}
