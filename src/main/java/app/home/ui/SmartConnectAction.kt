/*
 * Starts a smart connect on the given presenter, tagged by entrance.
 */
package app.home.ui

class SmartConnectAction(private val entrance: String) : Function1<ConnectPresenter, Unit> {
    override fun invoke(presenter: ConnectPresenter) {
        presenter.startSmartConnect(entrance)
    }

}
