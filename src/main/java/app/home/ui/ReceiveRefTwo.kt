/*
 * Lets the presenter act as a (Context, Intent) function by delegating each call to onReceive.
 */
package app.home.ui

import android.content.Context
import android.content.Intent

internal class ReceiveRefTwo(private val presenter: ConnectPresenter) :
    Function2<Context, Intent, Unit> {
    override fun invoke(context: Context, intent: Intent) {
        presenter.onReceive(context, intent)
    }
}
