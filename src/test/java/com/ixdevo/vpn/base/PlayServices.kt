/*
 * Robolectric shadows for Play services: one makes every availability check report success, the
 * other returns a single advertising id for the whole run. They replace the library's classes only
 * for the code under test, and only while registered as shadows.
 */
package com.ixdevo.vpn.base

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.UUID

/**
 * The device's Google Play services, which a phone running the app has and Robolectric lacks
 * (registered in robolectric.properties; TestSuperVpn installs the Play Store): they answer
 * available, for GoogleApiAvailability too, which asks this class.
 */
@Implements(GoogleApiAvailabilityLight::class)
class ShadowGoogleApiAvailabilityLight {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, version: Int) = ConnectionResult.SUCCESS
}

/** The device's advertising id, made once a run. */
@Implements(AdvertisingIdClient::class)
class ShadowAdvertisingIdClient {
    companion object {
        val id = UUID.randomUUID().toString()

        @JvmStatic
        @Implementation
        fun getAdvertisingIdInfo(context: Context) = AdvertisingIdClient.Info(id, false)
    }
}
