package com.ixdevo.vpn

import android.os.Looper
import backend.BackendServer
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import java.net.ProxySelector
import java.time.Duration

/**
 * Base of the tests that run the app against the backend stand-in on 127.0.0.1. The server starts
 * before the app is created, and TestSuperVpn points the app's own `recently_domain` setting at it.
 */
abstract class BackendTest {
    companion object {
        lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            if (!::backend.isInitialized) {
                backend = BackendServer.start(0)
                backend.useTrustStore()
                ProxySelector.setDefault(backend.proxySelector("events.example"))
            }
            System.setProperty("backend.domain", backend.domain())
        }

        /** Runs the main looper for [ms], letting background requests come back. */
        fun idle(ms: Long) {
            val end = System.currentTimeMillis() + ms
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }
    }
}
