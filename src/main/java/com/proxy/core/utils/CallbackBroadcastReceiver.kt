/*
 * Lets a caller use a lambda as a broadcast receiver: each received intent is passed, with its
 * context, straight to callback.
 */
package com.proxy.core.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CallbackBroadcastReceiver(val callback: (Context, Intent) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        callback.invoke(context, intent)
    }
}
