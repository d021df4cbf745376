/*
 * Acts as the process-wide Application base. It publishes itself through a static instance as soon
 * as it is constructed, offers locale and package version helpers, and in onCreate starts a
 * version check on a background thread before setting up the event bus. The bus set-up first fills
 * EventBus.intentFilter with four fixed actions plus any non-empty extras from the subclass. It
 * then releases the bus and, while holding the EventBus class lock, installs a new EventRegistry
 * and registers a BusListener for that filter; onTerminate releases the bus and clears the
 * instance.
 */
package com.gallarel.framework

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.Locale
import lib.framework.base.AppInitializer
import lib.framework.base.event.BusListener
import lib.framework.base.event.EventBus
import lib.framework.base.event.EventRegistry
import lib.framework.base.version.VersionCheck
import lib.framework.base.version.UpgradeListener

public abstract class BaseApplication : Application(), UpgradeListener {

    companion object {
        @JvmField
        var instance: BaseApplication? = null

        @JvmStatic
        public fun getInstance(): BaseApplication = instance!!

        @JvmStatic
        public fun getAppContext(): Context = getInstance().applicationContext
    }

    init {
        // Set in the initializer, so the static instance is available before onCreate runs.
        BaseApplication.instance = this
    }

    /**
     * Subclasses return extra actions for the shared intent filter; a null set or empty strings
     * add nothing.
     */
    public open fun getExtraActions(): Set<String>? = null

    public abstract fun isDebugMode(): Boolean

    public open fun getLocaleName(): String {
        val configuration = resources.configuration
        val locale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) configuration.locales[0] else configuration.locale

        // For language "en" and country "us" this yields "en_US"; an empty or null country gives
        // just "en".
        val country = locale.country?.uppercase(Locale.getDefault())
        return if (country.isNullOrEmpty()) locale.language else "${locale.language}_${country}"
    }

    public open fun getVersionCode(): Int {
        var code = 0

        try {
            // Falls back to 0 if the package lookup throws.
            code = packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return code
    }

    public open fun getVersionName(): String {
        var name = ""

        try {
            // A null versionName makes the !! throw, which the catch turns into an empty result.
            name = packageManager.getPackageInfo(packageName, 0).versionName!!
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return name
    }

    override fun onUpgrade(oldVersion: Int) {
    }

    override fun onCreate() {
        super.onCreate()

        Handler(Looper.getMainLooper())
        AppInitializer(this)

        val version = getVersionCode()
        // VersionCheck runs on its own thread so onCreate is not blocked by it.
        Thread(
            VersionCheck(
                version,
                this
            )
        ).start()

        EventBus.bus.also { bus ->
            val actions = getExtraActions()
            EventBus.intentFilter.run {
                addAction("com.darkmagic.android.framework.message.event.ACTION_EXIT")
                addAction("com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT")
                addAction("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED")
                addAction("com.darkmagic.android.framework.message.event.ACTION__HOME_KEY_CLICK")
                if (actions != null) {
                    // Empty strings are dropped before being added as actions.
                    actions.filter { it.isNotEmpty() }.let { extraActions ->
                        extraActions.forEach {
                            addAction(it)
                        }
                    }
                }
            }

            bus.release()

            // The registry is swapped and registered under the EventBus class lock, after the
            // filter is complete, so it sees every action added above.
            synchronized(
                EventBus::class.java
            ) {
                val registry = EventRegistry(getAppContext())
                EventBus.setRegistry(registry)
                registry.register(
                    BusListener(bus),
                    EventBus.intentFilter
                )
            }
        }
    }

    override fun onTerminate() {
        EventBus.bus.release()
        instance = null
        super.onTerminate()
    }
}
