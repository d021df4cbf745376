/*
 * Stateless object; any value checkNetwork returns is ignored.
 */
package app.home.ui

/**
 * Run on the main screen when the network changes: it shows or hides the no-network warning.
 */
object NetworkChangedAction : (ActivityCallback) -> Unit {
    override fun invoke(view: ActivityCallback) {
        view.checkNetwork()
    }
}
