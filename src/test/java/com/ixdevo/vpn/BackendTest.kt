package com.ixdevo.vpn

import android.os.Looper
import backend.BackendServer
import com.ixdevo.vpn.base.TestSuperVpn
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Base of the tests that run the app against the backend stand-in on 127.0.0.1, which
 * TestSuperVpn starts before the app is created and points the app's own setting at.
 */
abstract class BackendTest {
    companion object {
        val backend: BackendServer get() = TestSuperVpn.backend

        /** Runs the main looper for [ms], letting background requests come back. */
        fun idle(ms: Long) {
            val end = System.currentTimeMillis() + ms
            while (System.currentTimeMillis() < end) {
                // Each pass costs at least 20 ms of real time and moves the looper clock 100 ms,
                // so idle(500) advances it by at most about 2.5 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }
    }
}
