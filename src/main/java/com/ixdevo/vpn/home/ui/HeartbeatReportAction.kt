/*
 * Collects request headers and, when a profile is selected, its heartbeat and stop URLs, ticket,
 * proxy modes and connect mode, then hands them all to the bound service as one string.
 */
package com.ixdevo.vpn.home.ui

import app.server.config.ServerConfig
import app.account.sync.ApiParams
import app.config.ProfileConfig
import app.home.ui.ConnectPresenter
import app.profile.AppContextHolder

object HeartbeatReportAction : (ConnectPresenter) -> Unit {
    override fun invoke(presenter: ConnectPresenter) {
        val paramMap = ApiParams.buildHeaders(ApiParams.instance)
        // Without a current profile, only the entries from buildHeaders are sent.
        AppContextHolder.currentProfile()?.let {
            paramMap["hearting"] = ServerConfig.buildServerUrl(it.host, "connection/heartbeat")
            paramMap["stoppingHeart"] = ServerConfig.buildServerUrl(it.host, "connection/stop")
            paramMap["token"] = ProfileConfig.getInstance().getTicket() ?: ""
            paramMap["ch_proxy"] = ProfileConfig.getInstance().getProxyMode()
            paramMap["used_proxy"] = AppContextHolder.currentProfile()?.proxyMode ?: ""
            paramMap["smites"] = ConnectPresenter.connectMode
        }

        // When no service is bound, nothing is delivered and the collected map is dropped.
        val service = presenter.serviceConnection.service
        if (service != null) {
            // entries are sent as key:::value pairs separated by ';'
            val builder = StringBuilder()
            for ((key, value) in paramMap) {
                builder.append(key).append(":::").append(value).append(";")
            }

            // Drops the trailing ';', so entries a=1 and b=2 become "a:::1;b:::2". An empty map
            // gives an empty string.
            val params = if (builder.isNotEmpty()) builder.substring(0, builder.length - 1) else builder.toString()
            service.onDeliver(params)
        }
    }
}
