package app.network.flow

import android.net.Network
import android.os.Build
import kotlinx.coroutines.channels.ReceiveChannel

class NetworkStateCollector {
    suspend fun collect(flow: ReceiveChannel<NetworkEvent>) {
        val listenerMap = mutableMapOf<Any, (Network?) -> Unit>()
        var currentNetwork: Network? = null
        val networkRequests = mutableListOf<NetworkRequest>()

        for (nxt in flow) {
            when (nxt) {
                is ListenerAdded -> {
                    // One shared callback is registered for the first listener only.
                    if (listenerMap.isEmpty()) {
                        // API 24..27 track the default network, other levels request one
                        if (Build.VERSION.SDK_INT in 24..27) {
                            ConnectivityHelper.connectivityManager.registerDefaultNetworkCallback(
                                    NetworkStateCallback
                            )
                        } else {
                            try {
                                // Reset on every attempt so an earlier failure does not persist.
                                ConnectivityHelper.requestFailed = false
                                ConnectivityHelper.connectivityManager.requestNetwork(
                                        ConnectivityHelper.networkRequest,
                                        NetworkStateCallback
                                )
                            } catch (e: SecurityException) {
                                // The listener is still added without a callback, so no network
                                // arrives and pending requests stay queued.
                                ConnectivityHelper.requestFailed = true
                            }

                        }
                    }

                    listenerMap[nxt.key] = nxt.listener
                    // A listener added while a network is known receives it immediately.
                    currentNetwork?.let { n ->
                        nxt.listener(n)
                    }

                }

                is app.network.flow.NetworkRequest -> {
                    // Without listeners no callback is registered, so a request could never
                    // complete.
                    check(listenerMap.isNotEmpty()) {
                        "Getting network without any listeners is not supported"
                    }

                    val n = currentNetwork
                    if (n == null) {
                        // wait until a network becomes ready
                        networkRequests += nxt
                    } else {
                        nxt.continuation.complete(n)
                    }

                }

                is ListenerRemoved -> {
                    if (!listenerMap.isEmpty()) {
                        // Only removing the last known listener unregisters the callback. Unknown
                        // keys change nothing. The network is cleared so a later first listener
                        // never gets a stale one. A callback whose request failed was never
                        // registered, so there is nothing to unregister.
                        if (listenerMap.remove(nxt.key) != null && listenerMap.isEmpty()) {
                            currentNetwork = null
                            if (!ConnectivityHelper.requestFailed) {
                                ConnectivityHelper.connectivityManager.unregisterNetworkCallback(NetworkStateCallback)
                            }
                        }
                    }

                }
                is NetworkReady -> {
                    currentNetwork = nxt.network
                    // Waiting requests complete before listeners hear of the new network.
                    networkRequests.forEach {
                        it.continuation.complete(nxt.network)
                    }
                    networkRequests.clear()
                    listenerMap.forEach {
                        it.value(currentNetwork)
                    }
                }
                is NetworkCapabilitiesChanged -> {
                    // Changes on networks other than the current one are ignored.
                    if (currentNetwork == nxt.network) {
                        listenerMap.forEach {
                            it.value(currentNetwork)
                        }
                    }
                }
                is NetworkLost -> {
                    if (currentNetwork == nxt.network) {
                        currentNetwork = null
                        listenerMap.forEach {
                            it.value(null)
                        }
                    }
                }
            }
        }
    }
}
