/*
 * The class has no members of its own; only the nested Listener interface, with one no-argument
 * callback, is declared.
 */
package com.ixdevo.vpn.purchase.base

/**
 * Holds the listener told when the store broadcasts that purchases changed.
 */
class IabBroadcastReceiver {
    interface Listener {
        fun onBroadcastReceived()
    }
}
