package com.ixdevo.vpn.location.ui

import app.server.choose.LocationPresenter

// Marks the running speed test as stopped.
object SpeedFlagResetter : (LocationPresenter) -> Unit {
    /**
     * This only raises the presenter's stopped flag. It holds no state, so the single object can
     * be passed every time.
     */
    override fun invoke(presenter: LocationPresenter) {
        presenter.stopped.set(true)
    }
}
