/*
 * Exercises the location picker ChooseNewActivity against BackendTest's server: countries
 * expanding into cities, a chosen city returned to MainActivity, the dialogs for paid servers and
 * for a live connection, speed tests, and a retry after a failed list load. open builds the
 * activity and stores it in activity, which names, row and tap then read, so open must run before
 * any of them. names flattens the adapter into strings, with cities prefixed by two spaces. tap
 * finds a row by that string and clicks it after forcing a layout. Connection state and forced
 * backend statuses are reset around every test.
 */
package com.ixdevo.vpn.location.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ad.loader.AdManager
import ad.loader.AdRecorder
import app.account.sync.ApiParams
import app.profile.AppContextHolder
import backend.BackendServer
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.account.NewAccountActivity
import com.ixdevo.vpn.ad.adenum.AdPosition
import com.ixdevo.vpn.location.item.ContinentMode.CountryMode
import com.ixdevo.vpn.location.item.ContinentMode.CountryMode.CityMode
import com.ixdevo.vpn.home.ui.MainActivity
import com.proxy.core.bg.BaseService
import com.proxy.core.bg.VpnService
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChooseNewActivityTest : BackendTest() {
    /**
     * Set by open and read by every helper and assertion that follows.
     */
    private lateinit var activity: ChooseNewActivity

    private fun open(intent: Intent? = null, reload: Boolean = true): ChooseNewActivity {
        // Dropping the cached list makes the screen fetch it again; reload = false keeps the list
        // already held.
        if (reload) ApiParams.cachedServerList = null
        activity = Robolectric.buildActivity(ChooseNewActivity::class.java, intent).setup().get()
        idle(3000)
        return activity
    }

    /**
     * Runs both before and after each test, so a Connected state or a forced HTTP status set by
     * one test does not leak into the next.
     */
    @Before
    @After
    fun reset() {
        AppContextHolder.state = BaseService.State.Idle
        backend.clearForced()
    }

    /**
     * The "main_config" preferences, read here to check the saved speeds and written to seed them.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("main_config", Context.MODE_PRIVATE)

    /**
     * City rows get a two-space prefix so they differ from country rows; tap and speedTest both
     * rely on that prefix.
     */
    private fun names() = (0 until activity.adapter.itemCount).map {
        when (val d = activity.adapter.itemManager.getItem(it).data) {
            is CountryMode -> d.countryName
            is CityMode -> "  " + d.cityName
            else -> d.toString()
        }
    }

    /** Lays the list out and taps the row at [pos], as a finger would. */
    private fun row(pos: Int): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rvContent)!!
        // An exact 1080 × 20000 px measure makes the list tall enough that every row gets laid
        // out; findViewHolderForAdapterPosition returns null for any row that has not been laid
        // out.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        // A name that is not in the list gives position -1, which lands here, and the error
        // message prints the names currently shown.
        return rv.findViewHolderForAdapterPosition(pos)?.itemView ?: error("no row $pos in ${names()}")
    }

    private fun tap(name: String) {
        // idle(500) after the click lets the expand, collapse or finish that the tap causes take
        // effect before the next check.
        row(names().indexOf(name)).performClick()
        idle(500)
    }

    @Test
    fun listExpandsAndReturnsTheChosenCityToTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Registers VpnService's binder for this bind intent, so MainActivity's bindService
        // connects to a real service object.
        val bind = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, VpnService::class.java),
            Robolectric.buildService(VpnService::class.java).create().get().onBind(bind))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1000)
        main.findViewById<View>(R.id.btn_location)!!.performClick()
        // Captures the picker request that MainActivity started; its intent opens
        // ChooseNewActivity, and the same intent is used later to deliver the result.
        val request = shadowOf(main).nextStartedActivityForResult
        open(request.intent)
        val names = names()
        // The first row is always the smart entry, a CountryMode whose code is "SMART".
        assertEquals(names.toString(), "SMART", (activity.adapter.itemManager.getItem(0).data as CountryMode).countryCode)
        assertTrue(names.toString(), names.containsAll(listOf("Gaming", "United States", "Germany", "Japan", "United Kingdom")))
        assertFalse(names.contains("  New York"))
        // Three taps on the same country: the first expands it, the second collapses it, and the
        // third expands it again so that New York can be tapped.
        tap("United States")
        assertTrue(names().toString(), names().containsAll(listOf("  New York", "  Dallas")))
        tap("United States")
        assertFalse(names().contains("  New York"))
        tap("United States")
        tap("  New York")
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("New York", result.getStringExtra("choose_city"))
        assertEquals("free", result.getStringExtra("key_server_tag"))
        assertEquals("US", result.getStringExtra("key_country_code"))
        assertFalse(result.getBooleanExtra("key_select_smart", true))
        // Delivers the result to MainActivity as if the picker had closed, so the location label
        // updates from its extras.
        shadowOf(main).receiveResult(request.intent, shadowOf(activity).resultCode, result)
        idle(500)
        // The label shows the country and the city joined by a colon.
        assertEquals("United States:New York", main.findViewById<TextView>(R.id.tv_location)!!.text.toString())
    }

    @Test
    fun paidServerAsksForSubscriptionAndConnectedAsksToDisconnect() {
        open()
        // Japan is a paid server, so for an unpaid user the tap opens the subscription dialog
        // instead of finishing.
        tap("Japan")
        assertFalse(activity.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog?.findViewById<View>(R.id.btn_subscription_free_trial))
        dialog.dismiss()

        // In the Connected state a speed test first asks the user to disconnect; cancel hides that
        // dialog.
        AppContextHolder.state = BaseService.State.Connected
        activity.findViewById<View>(R.id.img_click_speed)!!.performClick()
        assertEquals(activity.getString(R.string.disconnect_refresh),
            activity.speedDialogView!!.findViewById<TextView>(R.id.dialog_content)!!.text.toString())
        activity.speedDialogView!!.findViewById<View>(R.id.btn_i_cancel)!!.performClick()
        assertEquals(View.GONE, activity.speedDialogView!!.visibility)
        // Picking a server while connected shows secondaryView; confirming it finishes the screen
        // with key_choose_not_connect set.
        tap("Germany")
        assertFalse(activity.isFinishing)
        assertEquals(View.VISIBLE, activity.secondaryView!!.visibility)
        activity.secondaryView!!.findViewById<View>(R.id.btn_i_confirm)!!.performClick()
        idle(500)
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("key_choose_not_connect", false))
    }

    @Test
    fun paidAccountSignedInGetsNoAdsAndPaidServersAtOnce() {
        backend.addAccount("paid@example.com", "paid111")
        // The purchase plan expires 86_400_000 ms (24 h) from now, so it is active for this test.
        backend.setPlan("paid@example.com", "purchase", System.currentTimeMillis() + 86_400_000)
        val app = RuntimeEnvironment.getApplication()
        val login = Robolectric.buildActivity(NewAccountActivity::class.java,
            Intent(app, NewAccountActivity::class.java).putExtra("type", "sign_in")).setup().get()
        login.requireViewById<TextView>(R.id.et_name).text = "paid@example.com"
        login.requireViewById<TextView>(R.id.et_pwd).text = "paid111"
        login.requireViewById<View>(R.id.btn_sign).performClick()
        // 2.5 s gives the sign-in request time to complete and close the login screen.
        idle(2500)
        assertTrue(login.isFinishing)
        val ad = AdRecorder().also { AdManager().load(app, AdPosition.LOADING_AD, it, false); idle(300) }
        // A signed-in paid account loads no ad and reports no ad events.
        assertTrue(ad.ready.isEmpty() && ad.events.isEmpty())
        open()
        tap("Japan")
        assertTrue(activity.isFinishing)
        assertEquals("JP", shadowOf(activity).resultIntent.getStringExtra("key_country_code"))
    }

    private fun speedTest(): Map<String, String> {
        activity.findViewById<View>(R.id.img_click_speed)!!.performClick()
        var waited = 0
        // Polls every 500 ms while the progress bar is visible, at most 60 times (30 s); the
        // post-increment stops the loop once waited reaches 60.
        while (activity.findViewById<View>(R.id.layout_ani_bar)!!.visibility == View.VISIBLE && waited++ < 60) idle(500)
        tap("United States")
        // Maps each trimmed city name to the speed text on its row, looking each row up again by
        // name after the list has been laid out.
        return names().filter { it.startsWith("  ") }.associate { n -> n.trim() to row(names().indexOf(n)).findViewById<TextView>(R.id.tv_speed)!!.text.toString() }
    }

    @Test
    fun speedTestShowsAndSavesIcmpResults() {
        open()
        val speeds = speedTest()
        assertTrue(speeds.toString(), speeds.values.all { it.endsWith(" ms") })
        // Speed results are saved under s_test_r; a city entry starts with "city-" followed by the
        // city name.
        val saved = prefs().getString("s_test_r", "")!!
        assertTrue(saved, saved.contains("city-New York-"))
        // Opened again with the list still fresh, the screen shows the saved speeds without pinging.
        prefs().edit().putString("s_test_r", "city-New York-United States-free:120").commit()
        open(reload = false)
        tap("United States")
        assertEquals("120 ms", row(names().indexOf("  New York")).findViewById<TextView>(R.id.tv_speed)!!.text.toString())
        // Dallas has no saved entry, so its row shows an empty speed.
        assertEquals("", row(names().indexOf("  Dallas")).findViewById<TextView>(R.id.tv_speed)!!.text.toString())
    }

    // A sandbox of its own: BatchRunner reads "test_m" once per process, when it is first used.
    @Test
    @Config(instrumentedPackages = ["app.net.ping"])
    fun tcpSpeedTestShowsUnansweredServersAsSlow() {
        // Sets test_m to false before anything reads it; after that, every city is expected to
        // show as slow.
        prefs().edit().putBoolean("test_m", false).commit()
        open()
        val speeds = speedTest()
        assertTrue(speeds.toString(), speeds.values.all { it == activity.getString(R.string.slow) })
    }

    @Test
    fun stopNoNetworkAndRetry() {
        open()
        activity.findViewById<View>(R.id.img_click_speed)!!.performClick()
        // Stop is pressed straight after starting; the loop then waits at most 30 × 500 ms for the
        // bar to hide.
        activity.findViewById<View>(R.id.img_testing_stop)!!.performClick()
        var waited = 0
        while (activity.findViewById<View>(R.id.layout_ani_bar)!!.visibility == View.VISIBLE && waited++ < 30) idle(500)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_ani_bar)!!.visibility)

        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device read as offline, so the speed button shows the
        // network tip instead of testing.
        shadowOf(cm).setActiveNetworkInfo(null)
        activity.findViewById<View>(R.id.img_click_speed)!!.performClick()
        assertEquals(View.VISIBLE, activity.networkTipView!!.visibility)

        // The server list fails: the placeholder's retry loads it again.
        backend.forceHttpStatus("server/list", 500)
        // Clears the profile_config preferences before reopening, so the reopened screen starts
        // without anything earlier runs stored there.
        RuntimeEnvironment.getApplication().getSharedPreferences("profile_config", Context.MODE_PRIVATE).edit().clear().commit()
        open()
        assertEquals(View.VISIBLE, activity.emptyView!!.visibility)
        backend.clearForced()
        // With the forced 500 cleared, retry loads the list again; after 3 s the placeholder is
        // gone and the countries are back.
        activity.findViewById<View>(R.id.tv_retry)!!.performClick()
        idle(3000)
        assertEquals(View.GONE, activity.emptyView!!.visibility)
        assertTrue(names().contains("Germany"))
    }
}
