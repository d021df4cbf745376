/*
 * The test application and its shared test backend. onCreate prepares settings, an installed
 * package and the manifest's providers before SuperVpn's own start-up runs. onTerminate holds back
 * teardown until the app's background work has gone quiet. The lazy backend is created the first
 * time any code touches it, and then serves every test in the JVM.
 */
package com.ixdevo.vpn.base

import android.content.ContentProvider
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import backend.BackendServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method
import java.net.ProxySelector

/**
 * The application as Robolectric hosts it (it loads "Test" + the manifest's application class): a
 * device creates the manifest's content providers (the Facebook SDK's init provider) before the
 * application's onCreate, which Robolectric does not, so this does it first. It also starts the
 * backend stand-in and writes its address into the app's `recently_domain` setting, and installs
 * the Play Store, as on a phone that runs the app (PlayServices.kt is the rest of Play services).
 */
class TestSuperVpn : SuperVpn(), TestLifecycleApplication {
    override fun onCreate() {
        // The app's own setting points at the backend stand-in.
        getSharedPreferences("main_config", MODE_PRIVATE).edit().putString("recently_domain", backend.domain()).commit()
        shadowOf(packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        // Each declared provider is loaded by class name and created with its own ProviderInfo.
        // The ?. skips the loop when the package declares none.
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // The real start-up runs only after the providers exist, matching the order on a device.
        super.onCreate()
    }

    /**
     * These three hooks are required by TestLifecycleApplication and need no work here.
     */
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {}

    /**
     * Robolectric ends each test's application here. It first waits (10 s at most) until no other
     * thread has run the app's code or an OkHttp call of it for 100 ms, so that no request or
     * report a test started runs on with no application, or into the next test's.
     */
    override fun onTerminate() {
        val end = System.currentTimeMillis() + 10_000
        // quiet counts consecutive 20 ms checks that found no busy thread. Five in a row makes the
        // 100 ms of quiet, and any busy sighting resets it to 0.
        var quiet = 0
        while (quiet < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // A thread counts as busy if it is an OkHttp worker or has any frame whose class
            // starts with an app package prefix. The calling thread is excluded, since it is the
            // one waiting.
            quiet = if (Thread.getAllStackTraces().any { (t, stack) -> t != Thread.currentThread() && (t.name.startsWith("OkHttp http") ||
                    stack.any { f -> APP_PACKAGES.any { f.className.startsWith(it) } }) }) 0 else quiet + 1
        }
        super.onTerminate()
    }

    companion object {
        /**
         * Class-name prefixes treated as the app's own code when scanning other threads' stacks.
         */
        private val APP_PACKAGES = listOf("ad.", "app.", "collection.", "com.gallarel.", "com.ixdevo.", "lib.", "unnamed.", "vpn.")

        /** The backend stand-in on 127.0.0.1, started once; its certificate is trusted as a user-installed one. */
        val backend: BackendServer by lazy {
            BackendServer.start(0).also {
                it.useTrustStore()
                // ProxySelector.setDefault changes the selector for the whole JVM, so it holds for
                // every later test that opens connections through the default.
                ProxySelector.setDefault(it.proxySelector("events.example"))
            }
        }
    }
}
