/*
 * Drives MainActivity's connect button end to end. A real VpnService is built in the sandbox and
 * bound in place of the system one, and started-service intents are fed to it by hand. Server
 * calls go to the test backend, whose request counts are compared before and after. Every wait
 * goes through run, which pumps the main looper in 100 ms steps and collects started activities
 * into started. @Before resets the shared AppContextHolder state, and @After closes the screen and
 * clears forced reply codes, so no test's setup leaks into the next.
 */
package com.ixdevo.vpn.home.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import app.config.ProfileConfig
import app.config2.MainConfig
import app.account.ui.AdSdk
import app.dialog.ErrorTipDialog
import app.profile.AppContextHolder
import lib.framework.base.event.EventBus
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.home.view.ConnectSwitch
import com.proxy.core.aidl.IVpnService
import com.proxy.core.bg.BaseService.State
import com.proxy.core.bg.VpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

/** The main screen's connect button, run against the backend stand-in and the VPN stand-in service. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The action the app binds with. The same intent is used both to register the binding and to
     * read the binder back in serviceState.
     */
    private val bindIntent get() = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")
    private lateinit var service: VpnService
    private val started = ArrayList<Intent>()

    @Before
    fun hostService() {
        // The sandbox keeps the app-wide state between tests.
        AppContextHolder.state = State.Idle
        AppContextHolder.uiState = State.Idle
        AppContextHolder.connecting.set(false)
        // A null prepare result means VPN permission is already granted, so connects proceed
        // without asking.
        ShadowVpnService.setPrepareResult(null)
        service = Robolectric.buildService(VpnService::class.java).create().get()
        // Routes the app's bindService for bindIntent to this service's binder, so the app talks
        // to the same object the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bindIntent, ComponentName(app, VpnService::class.java), service.onBind(bindIntent))
    }

    /** Runs the main looper, delivering started service intents to the stand-in, until [done] or [ms]. */
    private fun run(ms: Long, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        // done is checked before each step, so a condition that is already true returns without
        // idling.
        while (System.currentTimeMillis() < end && !done()) {
            idle(100)
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                // Only plain start intents for VpnService reach onStartCommand. Intents with an
                // action, or for other components, are drained from the queue and dropped.
                if (intent.action == null && intent.component?.className == VpnService::class.java.name) service.onStartCommand(intent, 0, 0)
            }
            // Drains the activity queue on every step, so later assertions can search everything
            // started during the wait.
            while (true) started.add(shadowOf(app).nextStartedActivity ?: break)
        }
    }

    private fun <T : View> MainActivity.v(id: Int): T = findViewById<T>(id)!!

    /**
     * Asks the binder for the service's own state and maps the ordinal back to State. This is
     * independent of the UI state kept in AppContextHolder.
     */
    private fun serviceState() = State.values()[(service.onBind(bindIntent) as IVpnService).state]

    /** The app's first-run upgrade step clears the saved server on its own thread ("ji_soon" comes just before). */
    private fun saveServer(value: String) {
        // Waits for ji_soon, then 500 ms more, so the clearing step has run before the line is
        // written; a value written earlier would be wiped.
        run(5000) { MainConfig.getInstance().getBoolean("ji_soon", false) }
        run(500)
        ProfileConfig.getInstance().putString("c_prof_c", value)
    }

    private fun calls(path: String) = backend.requests(path).size

    private lateinit var screen: ActivityController<MainActivity>

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).also { screen = it }.setup().get().also { run(3000) }

    @After
    fun reset() {
        if (::screen.isInitialized) screen.pause().stop().destroy()
        run(1000)
        // Drops any reply codes forced by a test, so the next test gets normal replies.
        backend.clearForced()
    }

    @Test
    fun connectThenDisconnect() {
        val main = main()
        // Taken before the click; the assertion after connecting expects exactly one more
        // server/smart request.
        val smart = calls("server/smart")
        main.v<View>(R.id.btn_connect).performClick()
        run(30000) { AppContextHolder.uiState == State.Connected }
        assertEquals(smart + 1, calls("server/smart"))
        @Suppress("UNCHECKED_CAST")
        val delivered = VpnService::class.java.getDeclaredField("delivered").apply { isAccessible = true }.get(service) as Map<String, String>
        val host = AppContextHolder.currentProfile()!!.host
        // A loopback host shows the profile came from the server the test backend returned.
        assertTrue(host.startsWith("127.0.0."))
        assertTrue(delivered["hearting"]!!.contains(host) && delivered["hearting"]!!.endsWith("connection/heartbeat"))
        assertTrue(delivered["stoppingHeart"]!!.endsWith("connection/stop"))
        assertEquals(State.Connected, main.v<ConnectSwitch>(R.id.btn_connect).state)
        assertEquals(View.VISIBLE, main.v<View>(R.id.tv_location).visibility)
        run(3000) { started.any { it.component?.className == ResultActivity::class.java.name } }
        assertTrue(started.any { it.component?.className == ResultActivity::class.java.name })

        main.v<View>(R.id.btn_connect).performClick()
        // Clicking while connected does not disconnect directly: it opens a confirmation, whose
        // text is checked before confirming.
        assertEquals(main.getString(R.string.disconnect_confirm), main.v<TextView>(R.id.dialog_content).text)
        main.v<View>(R.id.btn_i_confirm).performClick()
        run(15000) { AppContextHolder.uiState == State.Stopped }
        assertEquals(State.Stopped, main.v<ConnectSwitch>(R.id.btn_connect).state)
        assertEquals(State.Stopped, serviceState())
    }

    @Test
    fun serverErrorCodesShowTheirDialogs() {
        val main = main()
        // Each code forced on server/smart is paired with the string its error dialog must
        // contain.
        val tips = mapOf(
            500 to R.string.ufo_server_fail, 502 to R.string.server_busy_later, 404 to R.string.server_busy_another,
            10030 to R.string.connect_limit_title, 1 to R.string.no_network_tip)
        for ((code, text) in tips) {
            backend.forceCode("server/smart", code)
            main.v<View>(R.id.btn_connect).performClick()
            // Matches the string's first 12 characters anywhere in title plus detail. For example,
            // a 40-character tip only needs its opening 12 characters to appear.
            val tip = main.getString(text).take(12)
            val shown = { ShadowDialog.getShownDialogs().filterIsInstance<ErrorTipDialog>().find { it.isShowing && "${it.title}${it.detail}".contains(tip) } }
            run(15000) { shown() != null }
            assertTrue("$code", shown() != null)
            // Dismissing every dialog and waiting for Stopped returns the screen to its starting
            // state, so each code in the loop starts from the same point.
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
            run(2000) { AppContextHolder.uiState == State.Stopped }
            assertEquals(State.Stopped, AppContextHolder.uiState)
        }
        // 10070 and 10004 lead to views on the screen rather than dialogs, so they are checked
        // outside the loop.
        backend.forceCode("server/smart", 10070)
        main.v<View>(R.id.btn_connect).performClick()
        run(15000) { main.findViewById<View>(R.id.forbidden_tip)?.isShown == true }
        assertEquals(View.VISIBLE, main.stubView!!.visibility)
        backend.forceCode("server/smart", 10004)
        main.v<View>(R.id.btn_connect).performClick()
        run(15000) { main.upgradeView?.visibility == View.VISIBLE }
        assertTrue(main.forceUpgrade)
        // The forced upgrade must leave the service never started, so it is still Idle rather than
        // Stopped.
        assertEquals(State.Idle, serviceState())
    }

    @Test
    fun noNetworkShowsWarning() {
        val main = main()
        val smart = calls("server/smart")
        // With a null active network, the warning appears as soon as the click returns, without
        // running the looper.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        main.v<View>(R.id.btn_connect).performClick()
        assertEquals(main.getString(R.string.no_network), main.v<TextView>(R.id.warning_content).text)
        assertEquals(View.VISIBLE, main.warningView!!.visibility)
        run(1000)
        // An unchanged count means no connect request went out.
        assertEquals(smart, calls("server/smart"))
    }

    @Test
    fun permissionAskedFirst() {
        // A non-null prepare intent means permission is still missing, so the click must ask for
        // it before any server call.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        val main = main()
        main.v<View>(R.id.btn_connect).performClick()
        val smart = calls("server/smart")
        val request = shadowOf(main).nextStartedActivityForResult
        // Request code 1 is the code the screen uses to ask for permission.
        assertEquals(1, request.requestCode)
        run(1000)
        assertEquals(smart, calls("server/smart"))
        // Cleared before the result is delivered, so the connect that follows RESULT_OK finds
        // permission granted.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        run(30000) { AppContextHolder.uiState == State.Connected }
        assertEquals(smart + 1, calls("server/smart"))
    }

    @Test
    fun lastServerRestored() {
        saveServer("US,New York,us-nyc,tok,false,false,,")
        val smart = calls("server/smart")
        val use = calls("server/use")
        val main = main()
        // The saved line is comma-separated, and its second field is the city: "US,New York,…"
        // gives account "New York" and a label ending in ":New York".
        assertEquals("New York", main.serverInfo.account)
        assertTrue(main.v<TextView>(R.id.tv_location).text.endsWith(":New York"))
        main.v<View>(R.id.btn_connect).performClick()
        run(30000) { AppContextHolder.uiState == State.Connected }
        // A saved server connects through server/use and makes no server/smart request.
        assertEquals(use + 1, calls("server/use"))
        assertEquals(smart, calls("server/smart"))
    }

    @Test
    fun savedServerShowsItsCountry() {
        saveServer("UY,Montevideo,uy-mvd,tok,false,false,,")
        val main = main()
        // The first field's country code becomes the country name: UY shows as "Uruguay" before
        // the city.
        assertEquals("Uruguay:Montevideo", main.v<TextView>(R.id.tv_location).text.toString())
    }

    @Test
    fun chosenServerRefusals() {
        saveServer("US,Dallas,us-dal,tok,false,false,,")
        val main = main()
        // A premium city answers 10043 with "2": the premium offer.
        main.v<View>(R.id.btn_connect).performClick()
        // Waits for any dialog that has a tv_right view, then checks that it is showing and is not
        // the error dialog.
        run(15000) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_right) != null }
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing && ShadowDialog.getLatestDialog() !is ErrorTipDialog)
        ShadowDialog.getLatestDialog()!!.dismiss()
        run(2000) { AppContextHolder.uiState == State.Stopped }
        // A closed city answers 10045: the smart connect takes over.
        main.serverInfo.host = "GB"
        main.serverInfo.account = "Manchester"
        val smart = calls("server/smart")
        main.v<View>(R.id.btn_connect).performClick()
        run(30000) { AppContextHolder.uiState == State.Connected }
        assertEquals(smart + 1, calls("server/smart"))
        assertEquals(State.Connected, serviceState())
    }

    @Test
    fun cancelWhileConnecting() {
        val main = main()
        main.v<View>(R.id.btn_connect).performClick()
        // Straight after the click the UI state is Connecting, because nothing has run the looper
        // yet; the second click cancels.
        assertEquals(State.Connecting, AppContextHolder.uiState)
        main.v<View>(R.id.btn_connect).performClick()
        run(15000)
        assertEquals(State.Stopped, AppContextHolder.uiState)
        // Idle rather than Stopped: the cancel came before the service was ever started.
        assertEquals(State.Idle, serviceState())
    }

    @Test
    fun protocolChangeWhileConnected() {
        val main = main()
        main.v<View>(R.id.btn_connect).performClick()
        run(30000) { AppContextHolder.uiState == State.Connected }
        // the menu's protocol screen is over the main screen, which is stopped
        screen.pause().stop()
        EventBus.post("com.darkmagic.android.framework.message.event.ACTION_protocol_changed")
        run(15000) { AppContextHolder.uiState == State.Stopped }
        // A user without VIP passes isConnect=false: the change stops the VPN through the disconnect path, and it stays off.
        run(7000)
        assertEquals(State.Stopped, serviceState())
    }

    @Test
    fun vipDisconnectStopsTheService() {
        val main = main()
        // A future expiry plus isVip puts this user on the VIP disconnect path.
        AdSdk.getInstance().putLong("sub_expired_time", System.currentTimeMillis() + 3600_000)
        main.isVip = true
        main.v<View>(R.id.btn_connect).performClick()
        run(30000) { AppContextHolder.uiState == State.Connected }
        assertEquals(State.Connected, serviceState())
        main.v<View>(R.id.btn_connect).performClick()
        main.v<View>(R.id.btn_i_confirm).performClick()
        run(15000) { AppContextHolder.uiState == State.Stopped }
        assertEquals(State.Stopped, serviceState())
    }
}
