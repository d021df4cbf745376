/*
 * Turns a set of system broadcasts into one generic event on the shared bus. Whenever the incoming
 * action is in systemActions, onReceive posts the same system-state-changed action, so listeners
 * learn only that something changed, not which action it was.
 */
package com.gallarel.framework.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import lib.framework.base.event.EventBus

public class StateReceiver : BroadcastReceiver() {

    companion object {
        @JvmField
        val systemActions = arrayListOf(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MEDIA_MOUNTED,
            Intent.ACTION_BATTERY_CHANGED,
            Intent.ACTION_POWER_CONNECTED,
            Intent.ACTION_POWER_DISCONNECTED,
            Intent.ACTION_USER_PRESENT,
            Intent.ACTION_ANSWER,
            BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED,
            BluetoothAdapter.ACTION_STATE_CHANGED,
            WifiManager.WIFI_STATE_CHANGED_ACTION,
            WifiManager.NETWORK_STATE_CHANGED_ACTION,
            ConnectivityManager.CONNECTIVITY_ACTION,
            "android.intent.action.ANY_DATA_STATE"
        )
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is ignored.
        intent?.let {
            if (systemActions.contains(it.action)) {
                EventBus.bus.post("com.darkmagic.android.framework.message.event.ACTION__SYSTEM_STATE_CHANGED")
            }
        }
    }

}
