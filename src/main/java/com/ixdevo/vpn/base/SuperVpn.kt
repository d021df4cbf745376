/*
 * Sets up process-wide state when the app starts and tracks which activities are on screen
 * afterwards. In every process onCreate installs Conscrypt as the first security provider,
 * initializes the context holder, creates notification channels, cleans cache folders, may force a
 * US locale for right-to-left locales, registers result filters and starts ServiceInitializer.
 * Only the process whose name equals the package name then initializes the ad SDK, registers the
 * lifecycle tracker and reports an install. The tracker counts started activities, stores when
 * that count drops to zero, and on return shows the welcome screen to non-VIP users; it also
 * schedules stopped ad screens to be closed.
 */
package com.ixdevo.vpn.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.LayoutDirection
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex
import com.facebook.ads.AudienceNetworkActivity
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdActivity
import com.gallarel.framework.BaseApplication
import app.net.event.ResultListener
import app.net.event.ResultBus
import app.ui.statusbar.StatusBarDelegate
import com.gallarel.framework.util.storage.StorageHelper
import com.ixdevo.vpn.connect.NetResultFilter
import com.ixdevo.vpn.connect.StatisticFilter
import com.ixdevo.vpn.home.ui.MainActivity
import com.ixdevo.vpn.home.ui.WelcomeActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity
import com.ixdevo.vpn.slide.FeedbackActivity
import app.analytics.AnalyticsManager
import app.config.ProfileConfig
import app.config2.MainConfig
import app.profile.AppContextHolder
import app.util.LanguageConstants
import app.delay.DelayReporter
import app.log.files.FileCleaner
import app.account.ui.AdSdk
import com.sdk.startup.ServiceInitializer
import java.io.File
import java.lang.ref.WeakReference
import java.security.Security
import java.util.Locale
import java.util.UUID
import org.conscrypt.Conscrypt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class SuperVpn : BaseApplication() {

    /**
     * == 0时表示退到后台
     * > 0，有界面在运行
     */
    var startedActivityCount = 0
    /**
     * Pending delayed close of an ad screen; replaced when another ad screen stops and cancelled
     * when any activity starts.
     */
    var adJob: Job? = null
    /**
     * Time in ms when the started count last dropped to zero; 0 means there is no gap waiting to
     * be checked.
     */
    var lastBackgroundTime: Long = 0L
    /**
     * Weak reference to the activity started most recently, so the application object does not
     * keep it alive.
     */
    var currentActivity: WeakReference<Activity>? = null

    /**
     * MultiDex is installed right after the base context is attached, before classes from
     * secondary dex files are needed.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Builds a new set of eight event action names on each call; the base application decides what
     * is done with them.
     */
    override fun getExtraActions(): Set<String>? {
        val actions = HashSet<String>()
        actions.add("com.darkmagic.android.framework.message.event.ACTION_network_changed")
        actions.add("com.darkmagic.android.framework.message.event.ACTION_re_login")
        actions.add("com.darkmagic.android.framework.message.event.ACTION_account")
        actions.add("com.darkmagic.android.framework.message.event.ACTION_turn_off_vpn")
        actions.add("com.darkmagic.android.framework.message.event.ACTION_turn_on_vpn")
        actions.add("com.darkmagic.android.framework.message.event.ACTION_vpn_ready")
        actions.add("com.darkmagic.android.framework.message.event.ACTION_protocol_changed")
        actions.add("com.darkmagic.android.framework.message.event.ACTION_connect_progress")
        return actions
    }

    /**
     * True while at least one activity is between onActivityStarted and onActivityStopped.
     */
    fun isForeground() = startedActivityCount > 0
    override fun onUpgrade(oldVersion: Int) {
        val prefs = MainConfig.getInstance()
        prefs.putBoolean("ifu", true)
        prefs.putBoolean("ifu", false)
        MainConfig.getInstance().putBoolean("ji_soon", true)
        ProfileConfig.getInstance().putString("c_prof_c", null)
        // The stored time is written only while it is missing or 0, so the first recorded time
        // survives later upgrades.
        if (prefs.getLong("fuv_time", 0) == 0L) {
            prefs.putLong("fuv_time", System.currentTimeMillis())
        }
    }
    override fun onCreate() {
        super.onCreate()
        // Position 1 makes Conscrypt the preferred provider for every later crypto and TLS lookup
        // in this process.
        Security.insertProviderAt(Conscrypt.newProvider(), 1)
        val app: Application = this
        val packageName = this.packageName
        val mainClass = MainActivity::class
        val fileName = "p.rec"
        // The record file lives in noBackupFilesDir, which Android leaves out of automatic
        // backups.
        AppContextHolder.init(app, packageName,
            File(app.noBackupFilesDir.toString() + "/" + fileName), mainClass)

        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                ContextCompat.getSystemService(app, NotificationManager::class.java)!!
            // Low-importance channel for the VPN service notification, with lights, vibration and
            // sound turned off.
            val channel = NotificationChannel("service-vpn", "VPN Service",
                NotificationManager.IMPORTANCE_LOW)
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0)
            channel.setSound(null, null)

            val channelId = "reward_tip"
            val channelName = "Reward Tip"
            val importance = NotificationManager.IMPORTANCE_HIGH
            // The reward tip channel uses high importance and keeps lights and vibration on.
            val rewardChannel = NotificationChannel(channelId, channelName, importance)
            rewardChannel.enableLights(true)
            rewardChannel.enableVibration(true)
            // Creating a channel that already exists does not reset settings the user changed, so
            // running this on every start is harmless.
            notificationManager.createNotificationChannels(listOf(channel,
                rewardChannel))
            // Removes any channel with the id service-nat, so it no longer appears in the app's
            // notification settings.
            notificationManager.deleteNotificationChannel("service-nat")
        }
        StatusBarDelegate.setBaseDelegateClass(AppActivityDelegate::class.java)
        val cacheDir = StorageHelper.getCacheDir()
        FileCleaner.clean(cacheDir, "proxy")
        FileCleaner.clean(cacheDir, "crash")
        val locale = Locale.getDefault()
        val currentLanguage = MainConfig.getInstance().currentLanguage
        // Only right-to-left device locales are handled. If the language equals LANGUAGE_DEFAULT
        // and the country is not XB, that language is saved when none is stored yet. Any other
        // right-to-left locale, including LANGUAGE_DEFAULT with country XB, forces the app
        // resources to Locale.US.
        if (LayoutDirection.RTL == TextUtils.getLayoutDirectionFromLocale(locale)) {
            val country = locale.country?.uppercase(Locale.getDefault()) ?: ""
            if ((LanguageConstants.LANGUAGE_DEFAULT.equals(locale.language)
                        && "XB" != country)
            ) {
                if (currentLanguage == null) {
                    MainConfig.getInstance().setLanguage(LanguageConstants.LANGUAGE_DEFAULT)
                }
            } else {
                val appResources = resources
                val configuration = appResources.configuration
                // setLocale is used from API 24; older versions assign the deprecated locale
                // field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(Locale.US)
                } else {
                    configuration.locale = Locale.US
                }
                // This changes only the application's Resources object, not the system locale.
                appResources.updateConfiguration(configuration, appResources.displayMetrics)
            }
        }

        // 过滤器只在列表为空时创建
        val filterClasses = ArrayList<Class<*>>()
        filterClasses.add(NetResultFilter::class.java)
        filterClasses.add(StatisticFilter::class.java)
        // The shared listener list is created on first use, so the later non-null assertions hold.
        if (ResultBus.listeners == null) {
            ResultBus.listeners = ArrayList()
        }
        if (ResultBus.listeners!!.isEmpty() && filterClasses.isNotEmpty()) {
            for (filterClass in filterClasses) {
                var filter: ResultListener? = null
                try {
                    // newInstance needs a public no-argument constructor. A failure is logged
                    // under HttpStack and that filter is skipped, while the remaining filters are
                    // still added.
                    filter = filterClass.newInstance() as ResultListener
                    ResultBus.listeners!!.add(filter)
                } catch (e: InstantiationException) {
                    Log.e("HttpStack", "", e)
                } catch (e: IllegalAccessException) {
                    Log.e("HttpStack", "", e)
                }
                if (filter != null) {
                    String.format("createFilter:%s", filter.name())
                } else {
                    String.format("createFilter failed:%s", filterClass.simpleName)
                }
            }
        }
        // Called before the process check, so it runs in every process of the app.
        ServiceInitializer.initialize(this)
        // Finds the current process name by matching this pid against the running processes; it
        // stays null if the list is null or has no match.
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val currentProcessId = android.os.Process.myPid()
        val processInfos = activityManager.runningAppProcesses
        var currentProcessName: String? = null
        if (processInfos != null) {
            for (processInfo in processInfos) {
                if (processInfo.pid == currentProcessId) {
                    currentProcessName = processInfo.processName
                    break
                }
            }
        }

        // For example, in a process named with a suffix such as package:vpn the names differ, so
        // initialized becomes true and onCreate returns below. A null name also returns there.
        AnalyticsManager.initialized = currentProcessName != packageName
        AnalyticsManager.getInstance().refresh()
        if (AnalyticsManager.initialized) return
        AudienceNetworkAds.initialize(this)
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())

        MainActivity.firstLaunch
        // A new random UUID is generated on every main-process start and passed to reportInstall.
        val uuid = UUID.randomUUID()
        DelayReporter.INSTANCE.reportInstall(uuid)
    }

    override fun isDebugMode(): Boolean = false

    /**
     * Inner class so the callbacks can read and update the application's counter and timestamps;
     * Android delivers these callbacks on the main thread.
     */
    inner class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            "onActivityCreated $startedActivityCount $activity"
        }

        override fun onActivityDestroyed(activity: Activity) {
            "$activity  onActivityDestroyed"
        }

        override fun onActivityPaused(activity: Activity) {
            "$activity  onActivityPaused"
        }

        override fun onActivityResumed(activity: Activity) {
            "$activity  onActivityResumed"
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityStarted(activity: Activity) {
            "onActivityStarted $startedActivityCount $activity"
            currentActivity = WeakReference(activity!!)
            adJob?.cancel()
            // A count of zero means this is the first visible activity, either at launch or when
            // coming back from the background.
            if (startedActivityCount == 0) {
                if (welcomeShown.not()) {
                    welcomeShown = false
                    // Purchase, welcome and feedback screens never trigger the welcome screen
                    // themselves.
                    if (activity !is PurchaseGuideActivity && activity !is WelcomeActivity &&
                        activity !is PurchaseActivity && activity !is FeedbackActivity) {
                        if (!AdSdk.getInstance().isVip()) {
                            // Example: backgrounded at 10000 ms and started at 12500 ms gives 2500
                            // ≥ 2000, so the welcome screen opens; at 11500 ms the gap is 1500 and
                            // nothing opens. At first launch the time is 0, so the check is
                            // skipped.
                            if (lastBackgroundTime != 0L &&
                                (System.currentTimeMillis() - lastBackgroundTime) >= 2000L) {
                                val intent = Intent(activity, WelcomeActivity::class.java)
                                intent.putExtra("key_back_app", MainActivity.isActive)
                                activity.startActivity(intent)
                            }

                            // The timestamp is cleared only on this non-VIP path, so each
                            // background gap is checked once.
                            if (lastBackgroundTime != 0L) lastBackgroundTime = 0L
                        }

                    }
                }
            }

            startedActivityCount++
            if (startedActivityCount == 0) lastBackgroundTime = System.currentTimeMillis()
        }

        override fun onActivityStopped(activity: Activity) {
            // Reaching zero here marks the moment the app went to the background.
            startedActivityCount--
            if (startedActivityCount == 0) lastBackgroundTime = System.currentTimeMillis()
            // Covers the two SDK ad activities and the app's own ad activity.
            if (activity is AdActivity ||
                activity is com.ixdevo.vpn.ad.AdActivity ||
                activity is AudienceNetworkActivity) {
                // The ad screen is closed with a back press 5000 ms after it stops, unless another
                // activity starts, or another ad screen stops, first.
                adJob?.cancel()
                // The job runs on the main thread, where onBackPressed must be called. GlobalScope
                // does not tie it to the activity's lifecycle, so it has to be cancelled
                // explicitly.
                adJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(5000)
                    if (activity is com.google.android.gms.ads.AdActivity
                        || activity is com.ixdevo.vpn.ad.AdActivity
                        || activity is AudienceNetworkActivity) {
                        activity.onBackPressed()
                    }
                }
            }

            "onActivityStopped $startedActivityCount $activity"
        }
    }

    companion object {
        /**
         * Casts the base application instance; this throws ClassCastException if the running
         * application is not a SuperVpn.
         */
        @JvmStatic
        fun getInstance(): SuperVpn = BaseApplication.getInstance() as SuperVpn

        @JvmStatic
        fun getAppContext(): Context = BaseApplication.getAppContext()

        @JvmStatic
        val context: Context
            get() = BaseApplication.getAppContext()

        /**
         * JvmField exposes this to Java as a plain static field. The welcome check in
         * onActivityStarted runs only while it is false.
         */
        @JvmField
        var welcomeShown = false
    }
}
