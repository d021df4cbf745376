/*
 * Checks two device conditions without side effects: that Play services answer SUCCESS and that
 * the package manager finds the store package.
 */
package com.ixdevo.vpn.common.util

import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object ImplementationFactory {
    /**
     * True when Google Play services answer SUCCESS and the Play Store is installed.
     */
    @JvmStatic
    fun canShowAds(activity: Activity): Boolean {
        // Checked first, so the package lookup is skipped when services are missing, disabled or
        // need an update.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            return false
        }
        return try {
            // getApplicationInfo throws when the package is absent, and any Exception counts as
            // not installed.
            activity.packageManager.getApplicationInfo("com.android.vending", 0)
            true
        } catch (e: Exception) {
            false
        }
    }
}
