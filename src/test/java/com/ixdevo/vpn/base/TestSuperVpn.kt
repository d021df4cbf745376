package com.ixdevo.vpn.base

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The application as Robolectric hosts it (it loads "Test" + the manifest's application class): a
 * device creates the manifest's content providers (the Facebook SDK's init provider) before the
 * application's onCreate, which Robolectric does not, so this does it first. It also writes the
 * backend address a test names ("backend.domain") into the app's `recently_domain` setting.
 */
class TestSuperVpn : SuperVpn(), TestLifecycleApplication {
    override fun onCreate() {
        // A test that runs the backend stand-in names it here; the app's own setting points at it.
        System.getProperty("backend.domain")?.let {
            getSharedPreferences("main_config", MODE_PRIVATE).edit().putString("recently_domain", it).commit()
        }
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {}
}
