/*
 * Serializes network events from one channel in a single loop, so the listener map, current
 * network and pending requests are only touched there. The first listener registers one shared
 * callback, and removing the last listener unregisters it and forgets the network. Ready,
 * capability and lost events update the current network and notify listeners. Ready events also
 * complete queued requests.
 */
package app.network.flow

import android.net.Network
import android.os.Build
import kotlinx.coroutines.channels.ReceiveChannel

class NetworkStateCollector {
    /**
     * Suspends until the channel closes; all state is local, so each call starts with no listeners
     * and no network.
     */
    suspend fun collect(events: ReceiveChannel<NetworkEvent>) {
        val listenerMap = mutableMapOf<Any, (Network?) -> Unit>()
        var currentNetwork: Network? = null
        val networkRequests = mutableListOf<NetworkRequest>()

        for (event in events) {
            when (event) {
                is ListenerAdded -> {
                    // Only the first listener registers the callback, and later listeners share
                    // it. A SecurityException is recorded in requestFailed so that removal skips
                    // unregistering.
                    if (listenerMap.isEmpty()) {
                        // API 24..27 track the default network, other levels request one
                        if (Build.VERSION.SDK_INT in 24..27) {
                            ConnectivityHelper.connectivityManager.registerDefaultNetworkCallback(
                                    NetworkStateCallback
                            )
                        } else {
                            try {
                                ConnectivityHelper.requestFailed = false
                                ConnectivityHelper.connectivityManager.requestNetwork(
                                        ConnectivityHelper.networkRequest,
                                        NetworkStateCallback
                                )
                            } catch (e: SecurityException) {
                                ConnectivityHelper.requestFailed = true
                            }

                        }
                    }

                    listenerMap[event.key] = event.listener
                    // A listener added after a network is ready receives it immediately instead of
                    // waiting for the next event.
                    currentNetwork?.let { network ->
                        event.listener(network)
                    }

                }

                is app.network.flow.NetworkRequest -> {
                    // Throws IllegalStateException when there are no listeners, because the
                    // callback is only registered while listeners exist.
                    check(listenerMap.isNotEmpty()) {
                        "Getting network without any listeners is not supported"
                    }

                    val network = currentNetwork
                    if (network == null) {
                        // wait until a network becomes ready
                        networkRequests += event
                    } else {
                        // With a known network the request completes at once; otherwise it waits
                        // in the queue for the next NetworkReady.
                        event.continuation.complete(network)
                    }

                }

                is ListenerRemoved -> {
                    if (!listenerMap.isEmpty()) {
                        // Only removing the last known listener unregisters the callback. Unknown
                        // keys change nothing. The network is cleared so a later first listener
                        // never gets a stale one. A callback whose request failed was never
                        // registered, so there is nothing to unregister.
                        if (listenerMap.remove(event.key) != null && listenerMap.isEmpty()) {
                            currentNetwork = null
                            if (!ConnectivityHelper.requestFailed) {
                                ConnectivityHelper.connectivityManager.unregisterNetworkCallback(NetworkStateCallback)
                            }
                        }
                    }

                }
                is NetworkReady -> {
                    currentNetwork = event.network
                    // Pending requests complete before listeners run, and the queue is cleared so
                    // that none completes twice.
                    networkRequests.forEach {
                        it.continuation.complete(event.network)
                    }
                    networkRequests.clear()
                    listenerMap.forEach {
                        // Every listener is called with the new network, even when it equals the
                        // previous one.
                        it.value(currentNetwork)
                    }
                }
                is NetworkCapabilitiesChanged -> {
                    // Changes for any network other than the current one are ignored; listeners
                    // receive the unchanged current network again.
                    if (currentNetwork == event.network) {
                        listenerMap.forEach {
                            it.value(currentNetwork)
                        }
                    }
                }
                is NetworkLost -> {
                    // Losing a network that is not current is ignored. For example, ready A
                    // followed by lost B leaves A current and notifies no one.
                    if (currentNetwork == event.network) {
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
