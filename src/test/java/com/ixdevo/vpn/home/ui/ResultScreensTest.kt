/*
 * Plain Robolectric tests with no backend. Each screen is built, its views are clicked, and the
 * intents it starts are read from the shadow application or activity. The video intent started by
 * the result screen is handed straight to a new VideoWebActivity, chaining the two screens as the
 * system would.
 */
package com.ixdevo.vpn.home.ui

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.free.vpn.unblock.proxy.supervpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The connect result page's buttons, the video page it opens and the promotion page started by intent. */
@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun resultButtonsOpenStoreAndVideo() {
        // key_result_type true makes the screen show the "connected" text checked below.
        val a = Robolectric.buildActivity(ResultActivity::class.java,
            Intent(app, ResultActivity::class.java).putExtra("key_result_type", true)).setup().get()
        assertEquals(app.getString(R.string.connected), a.requireViewById<TextView>(R.id.tv_location).text.toString())
        a.requireViewById<View>(R.id.bg_rate).performClick()
        // The rate button starts a market: URI carrying this app's package name.
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
        a.requireViewById<View>(R.id.img_video_web).performClick()
        // Read from the activity's shadow, because the video page is started by the activity
        // itself.
        val video = shadowOf(a).nextStartedActivity
        assertEquals("result", video.getStringExtra("key_source"))
        val web = Robolectric.buildActivity(VideoWebActivity::class.java, video).setup().get()
        // Only the scheme is checked: the web view must have loaded some http or https URL.
        assertTrue(shadowOf(web.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl.startsWith("http"))
        web.requireViewById<View>(R.id.ic_close).performClick()
        assertTrue(web.isFinishing)
        a.requireViewById<View>(R.id.ic_close).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun promotionTouchOpensTheStoreAndReturnsDone() {
        val a = Robolectric.buildActivity(PromotionAdActivity::class.java).setup().get()
        val now = SystemClock.uptimeMillis()
        // A single ACTION_DOWN at (1, 1) on the video view is enough to open the store.
        a.requireViewById<View>(R.id.id_video_player).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.contains("idleminer"))
        // The page sets result code 4 with done=true in its intent, and then finishes.
        assertEquals(4, shadowOf(a).resultCode)
        assertTrue(shadowOf(a).resultIntent.getBooleanExtra("done", false))
        assertTrue(a.isFinishing)
    }
}
