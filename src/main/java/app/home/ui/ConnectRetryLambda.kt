/*
 * Defers a network check, passing connection type, reconnect flag, stage and source to
 * ConnectPresenter.checkNetwork when invoked.
 */
package app.home.ui

class ConnectRetryLambda(
    val presenter: ConnectPresenter,
    val connectType: Int,
    val reconnect: Boolean,
    val forceRetry: Boolean,
    val stage: String,
    val source: String?,
    val startTime: Long
) : () -> Unit {
    override fun invoke() {
        presenter.checkNetwork(connectType, reconnect, stage, source)
    }
}
