package unnamed

import app.home.ui.ConnectPresenter

class ConfigEnabler(private val kind: Int) : (ConnectPresenter) -> Unit {
    override fun invoke(presenter: ConnectPresenter) {
        when (kind) {
            // All three kinds behave identically and run startNetworkCheck(true); they differ only
            // in instance.
            0, 1, 2 -> {
                presenter.startNetworkCheck(true)
                return
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        val ENABLE_MAIN = ConfigEnabler(0)
        val ENABLE_ALT = ConfigEnabler(1)
        val ENABLE_THIRD = ConfigEnabler(2)
    }
}
