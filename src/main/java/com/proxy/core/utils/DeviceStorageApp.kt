package com.proxy.core.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.os.Build

/**
 * Specializes [ContextWrapper] to force its base
 * context to always be device protected.
 *
 * since N
 */
@TargetApi(Build.VERSION_CODES.N)
@SuppressLint("Registered")
class DeviceStorageApp
/**
 * Creates a context wrapper to force its base context
 * to always be device protected.

 * @param context A base context.
 */
(context: Context) : Application() {
    init {
        // Device-protected storage is readable before the user unlocks the device, so all storage
        // calls through this wrapper work in that state.
        attachBaseContext(context.createDeviceProtectedStorageContext())
    }

    // Returns this instead of the base's application context, so callers never leave the
    // device-protected wrapper.
    override fun getApplicationContext(): Context {
        // Since we're always device protected, just use the context as we'd
        // normally
        return this
    }
}
