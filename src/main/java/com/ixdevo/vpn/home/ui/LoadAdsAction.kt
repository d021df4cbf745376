/*
 * Asks the ad presenter to preload the loading, connect and result-native ad slots, one after
 * another, using the application context.
 */
package com.ixdevo.vpn.home.ui

import com.ixdevo.vpn.ad.adenum.AdPosition
import com.ixdevo.vpn.base.SuperVpn

import app.home.ui.ConnectPresenter

object LoadAdsAction : (ConnectPresenter) -> Unit {
    override fun invoke(presenter: ConnectPresenter) {
        presenter.adPresenter.preloadAd(SuperVpn.getAppContext(), AdPosition.LOADING_AD)
        presenter.adPresenter.preloadAd(SuperVpn.getAppContext(), AdPosition.CONNECT_AD)
        presenter.adPresenter.preloadAd(SuperVpn.getAppContext(), AdPosition.RESULT_NATIVE_AD)
    }
}
