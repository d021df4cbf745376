/*
 * Robolectric tests of AdManager's config reading, loading, caching and show limits. The main
 * looper is idled after each load so posted callbacks arrive before the asserts. Ad configs are
 * written as JSON to the preferences, and each test starts and ends with resetAds so the cache,
 * loading flags and open screens do not leak between tests.
 */
package ad.loader

import android.app.Activity
import android.os.Looper
import ad.analytics.AdAnalytics
import ad.listener.AdLoadListener
import app.account.ui.AdSdk
import app.ad.nativead.AdMobInterstitial
import app.ad.nativead.AdMobRewarded
import app.ad.nativead.AdmobNativeAd
import app.ad.nativead.BaseAd
import app.ad.nativead.FacebookInterstitial
import app.ad.nativead.FacebookNativeAd
import app.ad.nativead.ShowableAd
import app.config2.MainConfig
import com.ixdevo.vpn.ad.adenum.AdPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.ixdevo.vpn.BackendTest
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Records what AdManager reports, by AdLoadListener method name. */
class AdRecorder : AdLoadListener() {
    /**
     * ready and cached grow in step, one entry per onAdReady, so cached[i] tells whether ready[i]
     * came from the cache.
     */
    val ready = ArrayList<BaseAd>()
    val cached = ArrayList<Boolean>()
    /**
     * Every other callback is logged here as a string, in arrival order.
     */
    val events = ArrayList<String>()
    override fun onAdReady(baseAd: BaseAd, fromCache: Boolean) { ready.add(baseAd); cached.add(fromCache) }
    override fun onAdFailed(message: String) { events.add("failed: $message") }
    override fun onAdLoading() { events.add("loading") }
    override fun onAdShown() { events.add("shown") }
    override fun onAdClicked() { events.add("clicked") }
    override fun onAdClosed() { events.add("closed") }
}

/** An ad config as the app stores it in the preferences (plain JSON; the built-in one is encoded). */
fun adConfig(vararg positions: Pair<String, List<String>>, allShows: Int = 30) =
    """{"orpins":$allShows,"loud":5,"content":{""" +
        positions.joinToString(",") { (name, ids) -> """"$name":{"teth":20,"build":5,"bocce":[${ids.joinToString(",")}]}""" } + "}}"

/**
 * adId("fb", "native", 2) gives an entry whose "steles" is "fb-native-2", the id the tests read
 * back. A control text must start with a comma because it is appended inside the object after
 * "oxford". adConfig's allShows fills "orpins" and is 30 by default.
 */
fun adId(source: String, type: String, priority: Int, enable: Boolean = true, control: String = "") =
    """{"sakti":$enable,"recco":"$source","priority":$priority,"saigon":"$type","steles":"$source-$type-$priority","oxford":3000$control}"""

/** Screens a test opened; resetAds() destroys them, so none stays registered on the app's event bus. */
val openScreens = ArrayList<ActivityController<out Activity>>()

/**
 * Call this on a controller to have resetAds destroy it.
 */
fun <T : Activity> ActivityController<T>.opened(): ActivityController<T> = also { openScreens.add(it) }

fun resetAds() {
    // Failures of pause or stop are ignored, so destroy still runs for every screen.
    openScreens.forEach { runCatching { it.pause().stop() }; it.destroy() }
    openScreens.clear()
    AdManager.adCache.clear()
    // Clears every position's isLoading flag, so no test starts with a position marked as loading.
    AdPosition.values().forEach { it.isLoading = false }
}

/**
 * Runs every task queued on the main looper, so posted callbacks reach the recorder.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class AdManagerTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    // The companion holds the shared config reader and cache used below.
    private val pool = AdManager.Companion

    @Before @After
    fun clearAds() = resetAds()

    // Each call uses a fresh AdManager and recorder and then idles the looper, so the returned
    // recorder already holds the outcome.
    private fun load(pos: AdPosition, context: android.content.Context = app, requireCached: Boolean = false) =
        AdRecorder().also { AdManager().load(context, pos, it, requireCached); idleMain() }

    @Test
    fun configFromPreferencesElseBuiltIn() {
        // The built-in config covers the loading, connect, result and home positions only.
        listOf(AdPosition.LOADING_AD, AdPosition.CONNECT_AD, AdPosition.RESULT_NATIVE_AD, AdPosition.MAIN_NATIVE)
            .forEach { assertTrue(pool.loadConfig(it)!!.idList.isNotEmpty()) }
        // MAIN_BACK_AD has no built-in entry, so its load reports only the failure.
        assertNull(pool.loadConfig(AdPosition.MAIN_BACK_AD))
        assertEquals(listOf("failed: adConfig is null"), load(AdPosition.MAIN_BACK_AD).events)

        // A stored config replaces it; an entry missing a key (or an ad_control key) is dropped.
        val control = ""","ad_control":{"hin":3,"flabs":0.5,"aquila":1.2,"bobbin":true,"impale":true,"maenad":true,"orchid":false,"mescal":true,"cunt":true}"""
        MainConfig.getInstance().putString("ao_ads", adConfig("admass" to listOf(
            adId("fb", "native", 2, control = control), """{"sakti":true,"recco":"fb"}""",
            adId("admob", "native", 1, control = ""","ad_control":{"hin":3}"""))))
        // Of the three entries only the first survives: the second lacks most keys, and the third
        // has an ad_control with only "hin".
        val config = pool.loadConfig(AdPosition.MAIN_BACK_AD)!!
        assertEquals(listOf("fb-native-2"), config.idList.map { it.id })
        // "hin" is read as skipTime, so 3 comes back.
        assertEquals(3, config.idList[0].adControl!!.skipTime)
        assertEquals(10, config.idList[0].timeOut)
        // The stored config replaces the built-in one entirely, so LOADING_AD, which it does not
        // list, gets nothing.
        assertNull(pool.loadConfig(AdPosition.LOADING_AD))

        // With a day split ("sadsp") not yet reached, the early-days config "an_ads" is read.
        MainConfig.getInstance().putInt("sadsp", 3)
        // "lunars" is the key LOADING_AD reads, as "admass" is for MAIN_BACK_AD.
        MainConfig.getInstance().putString("an_ads", adConfig("lunars" to listOf(adId("fb", "interstitial", 1))))
        assertNotNull(pool.loadConfig(AdPosition.LOADING_AD))
        // Once "an_ads" applies, the "admass" entry in "ao_ads" no longer gives MAIN_BACK_AD a
        // config.
        assertNull(pool.loadConfig(AdPosition.MAIN_BACK_AD))

        // The show limits are kept: all shows counted up to "orpins" stop every load.
        AdAnalytics.getInstance().putInt("ad_show_all", 30)
        assertEquals(listOf("failed: ads has been limited"), load(AdPosition.LOADING_AD).events)
    }

    @Test
    fun builtInInterstitialAndNativeThroughStandIns() {
        val loading = load(AdPosition.LOADING_AD)
        val interstitial = loading.ready.single() as AdMobInterstitial
        assertEquals(listOf(false), loading.cached)
        // The loaded interstitial's priority is at least as high as every priority in the config,
        // so the highest is tried first.
        assertTrue(interstitial.priority >= pool.loadConfig(AdPosition.LOADING_AD)!!.idList.maxOf { it.priority })
        // The SDK's impression and close reach AdLoadListener's onAdClosed and onAdClicked (the names are
        // shifted throughout the code, and its callers expect that).
        interstitial.show()
        idleMain()
        assertEquals(listOf("closed", "clicked"), loading.events)

        val result = load(AdPosition.RESULT_NATIVE_AD)
        assertEquals("Test ad", (result.ready.single() as AdmobNativeAd).nativeAd!!.headline)
        assertEquals(3000L * 1000, result.ready[0].loadedAt)
    }

    @Test
    fun facebookAndRewardedThroughStandIns() {
        // The keys used are "lunars" for LOADING_AD, "kiddie" for RESULT_NATIVE_AD and "sealer"
        // for DIALOG_NATIVE.
        MainConfig.getInstance().putString("ao_ads", adConfig(
            "lunars" to listOf(adId("fb", "interstitial", 1)),
            "kiddie" to listOf(adId("fb", "native", 1)),
            "sealer" to listOf(adId("admob", "reward", 1))))
        val fb = load(AdPosition.LOADING_AD)
        (fb.ready.single() as ShowableAd).show()
        idleMain()
        assertTrue(fb.ready[0] is FacebookInterstitial)
        assertEquals(listOf("closed", "clicked"), fb.events)
        assertEquals("Test ad", (load(AdPosition.RESULT_NATIVE_AD).ready.single() as FacebookNativeAd).nativeAd!!.adHeadline)

        // A rewarded ad loads only for an activity (it has no show in this version).
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(load(AdPosition.DIALOG_NATIVE, activity).ready.single() is AdMobRewarded)
        assertEquals(listOf("failed: please use an activity context to get the rewarded video"), load(AdPosition.DIALOG_NATIVE).events)
    }

    @Test
    fun idsAreTriedByPriorityAndDisabledOnesSkipped() {
        // In "kiddie" the fb id has priority 5 against 1 and is the one loaded, so larger numbers
        // go first.
        MainConfig.getInstance().putString("ao_ads", adConfig(
            "kiddie" to listOf(adId("admob", "native", 1), adId("fb", "native", 5)),
            "vapour" to listOf(adId("fb", "native", 9, enable = false), adId("admob", "native", 1))))
        assertTrue(load(AdPosition.RESULT_NATIVE_AD).ready.single() is FacebookNativeAd)
        val home = load(AdPosition.MAIN_NATIVE)
        assertEquals(listOf("failed: the id  is disable"), home.events)
        assertTrue(home.ready.single() is AdmobNativeAd)
    }

    @Test
    fun aFailedStartLeavesThePositionFreeToLoadAgain() {
        // An unsupported source for an interstitial or native id, or a rewarded load without an activity.
        MainConfig.getInstance().putString("ao_ads", adConfig(
            "lunars" to listOf(adId("mopub", "interstitial", 1)), "kiddie" to listOf(adId("mopub", "native", 1))))
        // The second load reports the same failure as the first, which shows the position was not
        // left marked as loading.
        listOf(AdPosition.LOADING_AD, AdPosition.RESULT_NATIVE_AD).forEach { pos ->
            assertEquals(List(2) { "failed: No matching source was found" }, List(2) { load(pos).events.single() })
        }
        MainConfig.getInstance().putString("ao_ads", adConfig("sealer" to listOf(adId("admob", "reward", 1))))
        assertEquals("failed: please use an activity context to get the rewarded video", load(AdPosition.DIALOG_NATIVE).events.single())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(load(AdPosition.DIALOG_NATIVE, activity).ready.single() is AdMobRewarded)
    }

    @Test
    fun cacheServesHighestPriorityOnceAndDropsExpired() {
        val pos = AdPosition.RESULT_NATIVE_AD
        // Three ads with priorities 1, 3 and 2 and loadedAt 60,000 go into one position's cache.
        listOf(1, 3, 2).forEach { p -> pool.cacheAd(pos, AdmobNativeAd(pos).apply { priority = p; loadedAt = 60_000 }) }
        // The priority-9 ad has loadedAt 1,000 and a createdAt moved back by 2,000, and it is
        // never handed out because it counts as expired.
        pool.cacheAd(pos, AdmobNativeAd(pos).apply { priority = 9; loadedAt = 1_000; createdAt -= 2_000 })
        // Each cached load takes the best remaining ad and removes it: 3, then 2, then 1.
        assertEquals(listOf(3, 2, 1), List(3) { load(pos, requireCached = true).ready.single().priority })
        // After three takes only the expired ad could remain, so requireCached gets a failure.
        assertEquals(listOf("failed: no cache"), load(pos, requireCached = true).events)

        // A cached ad handed out reports its events to the new caller.
        val ad = AdMobInterstitial(AdPosition.LOADING_AD).apply { loadedAt = 60_000 }
        // Cached for LOADING_AD and then picked up by a plain load, which reports fromCache true.
        pool.cacheAd(AdPosition.LOADING_AD, ad)
        val taker = load(AdPosition.LOADING_AD)
        assertEquals(listOf(true), taker.cached)
        // Calling the cached ad's own listener reaches the new taker, and it shows up as
        // "clicked".
        ad.listener.onAdClosed()
        assertEquals(listOf("clicked"), taker.events)
    }

    @Test
    fun shownAdsCountTowardThePositionShowLimit() {
        // This config sets only "teth", as 1, for the position, with no "orpins", "loud" or
        // "build".
        MainConfig.getInstance().putString("ao_ads",
            """{"content":{"lunars":{"teth":1,"bocce":[${adId("admob", "interstitial", 1)}]}}}""")
        (load(AdPosition.LOADING_AD).ready.single() as ShowableAd).show()
        idleMain()
        // The show is counted in the background.
        val counts = AdAnalytics.getInstance()
        // Polls every 20 ms for up to 5 s (5,000,000,000 ns) until the overall count appears.
        val end = System.nanoTime() + 5_000_000_000
        while (counts.getCount("ad_show_all") == 0 && System.nanoTime() < end) Thread.sleep(20)
        assertEquals(1, counts.getCount("ad_show_loading"))
        // One show has reached the limit of 1 set by "teth", so the next load fails.
        assertEquals(listOf("failed: ads has been limited"), load(AdPosition.LOADING_AD).events)
    }

    @Test
    fun vipUserGetsNoAd() {
        // An expiry one hour (3,600,000 ms) ahead marks the user as subscribed.
        AdSdk.getInstance().putLong("sub_expired_time", System.currentTimeMillis() + 3_600_000)
        val vip = load(AdPosition.LOADING_AD)
        // A subscriber's load is silent: no ad and no event, not even a failure.
        assertTrue(vip.ready.isEmpty() && vip.events.isEmpty())
        AdManager().preload(app, AdPosition.RESULT_NATIVE_AD)
        idleMain()
        // preload also stores nothing for a subscriber.
        assertNull(AdManager.adCache[AdPosition.RESULT_NATIVE_AD.positionName])
    }
}
