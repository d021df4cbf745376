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
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {}

    companion object {
        /** The backend stand-in on 127.0.0.1, started once; its certificate is trusted as a user-installed one. */
        val backend: BackendServer by lazy {
            BackendServer.start(0).also {
                it.useTrustStore()
                ProxySelector.setDefault(it.proxySelector("events.example"))
            }
        }
    }
}
