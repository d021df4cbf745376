/*
 * Builds an API URL from the admin_parse_ip string resource and requests it asynchronously through
 * the default connection settings, handing this lambda to ServerInfoCallback for the reply.
 */
package app.account.sync

import com.ixdevo.vpn.base.SuperVpn
import app.server.config.ServerConfig

class ParseAdminIpLambda(
    val showDialog: Boolean
) : () -> Unit {

    override fun invoke() {
        val url = ServerConfig
            .buildApiUrl(SuperVpn.getAppContext()
                .getString(com.free.vpn.unblock.proxy.supervpn.R.string.admin_parse_ip))
        ConnectionSettings.defaultSettings
            .getAsync(url, ApiParams.buildHeaders(ApiParams.instance), ServerInfoCallback(this))
    }
}
