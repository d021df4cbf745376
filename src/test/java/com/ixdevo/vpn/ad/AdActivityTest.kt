/*
 * Tests AdActivity showing a cached native ad full screen. loadNative loads one ad for a position
 * and takes it from the recorder. open starts AdActivity for that ad and builds the activity from
 * the intent the start recorded. Ads are reset before and after each test, so the shared cache
 * starts and ends empty.
 */
package com.ixdevo.vpn.ad

import android.os.Looper
import android.view.View
import android.widget.TextView
import ad.loader.AdManager
import ad.loader.AdRecorder
import ad.loader.adConfig
import ad.loader.adId
import ad.loader.idleMain
import ad.loader.opened
import ad.loader.resetAds
import app.ad.nativead.BaseNativeAd
import app.config2.MainConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.ixdevo.vpn.ad.adenum.AdPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdActivityTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before @After
    fun clearAds() = resetAds()

    private fun loadNative(pos: AdPosition) =
        AdRecorder().also { AdManager().load(app, pos, it, false); idleMain() }.ready.single() as BaseNativeAd

    private fun open(ad: BaseNativeAd) = run {
        AdActivity.startAd(app, false, ad, AdPosition.MAIN_BACK_AD)
        Robolectric.buildActivity(AdActivity::class.java, shadowOf(app).nextStartedActivity).opened().setup()
    }

    @Test
    fun showsNativeAdWithCountdownThenCloses() {
        val controller = open(loadNative(AdPosition.MAIN_NATIVE))
        val activity = controller.get()
        val adView = activity.findViewById<AdFrameLayout>(R.id.ad_view)!!
        assertTrue(adView.getChildAt(0) is UnifiedNativeAdView)
        assertEquals("Test ad", activity.findViewById<TextView>(R.id.ad_title)!!.text.toString())
        assertEquals("This is a placeholder ad.", activity.findViewById<TextView>(R.id.ad_desc)!!.text.toString())
        assertEquals("Open", activity.findViewById<TextView>(R.id.ad_action)!!.text.toString())

        val countdown = activity.findViewById<TextView>(R.id.tv_countdown)!!
        // 1.1 s into the countdown it shows 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals("4", countdown.text.toString())
        activity.onBackPressed()
        // Back is ignored while the countdown runs.
        assertFalse(activity.isFinishing)

        // After 5 more seconds the countdown has ended and the close image is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, countdown.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.img_close_ad)!!.visibility)
        activity.findViewById<View>(R.id.btn_close)!!.performClick()
        assertTrue(activity.isFinishing)

        // A second start for the same position finds no ad left and closes at once.
        assertTrue(Robolectric.buildActivity(AdActivity::class.java, controller.intent).setup().get().isFinishing)
    }

    @Test
    fun facebookAdUsesItsMediaViewAndLeavesAnEarlierAdmobWrapper() {
        // Sets the ao_ads setting, built with adConfig and adId, so the load yields a Facebook
        // native ad.
        MainConfig.getInstance().putString("ao_ads", adConfig("vapour" to listOf(adId("fb", "native", 1))))
        val activity = open(loadNative(AdPosition.MAIN_NATIVE)).get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ad_media)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ad_img)!!.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ad_choice)!!.visibility)

        // The same layout taking an AdMob ad and then a Facebook one keeps all its own children.
        val layout = activity.findViewById<AdFrameLayout>(R.id.ad_view)!!
        val children = layout.childCount
        // Clearing the setting makes the next load an AdMob ad, which setAd wraps in a
        // UnifiedNativeAdView that holds the layout's children.
        MainConfig.getInstance().putString("ao_ads", null)
        layout.setAd(loadNative(AdPosition.MAIN_NATIVE))
        assertEquals(children, (layout.getChildAt(0) as UnifiedNativeAdView).childCount)
        // Setting the Facebook ad back puts the same children directly under the layout again,
        // none lost or added.
        layout.setAd(activity.nativeAd!!)
        assertEquals(children, layout.childCount)
    }
}
