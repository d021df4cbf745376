package app.server.choose

import app.ping.PingEntity

internal class QueueOrRejectAction(
    private val presenter: LocationPresenter,
    private val reject: Function1<Boolean, Unit>
) : Function1<PingEntity, Unit> {

    /**
     * After stop, entities are dropped and false is reported; otherwise they wait in pingResults.
     */
    override fun invoke(param: PingEntity) {
        if (presenter.stopped.get()) {
            reject.invoke(false)
        } else {
            presenter.pingResults.offer(param)
        }
    }
}
