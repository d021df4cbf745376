/*
 * Drives the restore action through the real screens and checks the detail text of the latest
 * dialog that each path leaves behind. The first test clicks the slide menu's restore item three
 * times on one SlideActivity: with no sign-in, then signed in while user/refresh answers with a
 * forced code, then with no active network. Each pass dismisses its dialog before the next click,
 * so detail() reads the new one. The second test binds VpnService by hand so MainActivity can
 * start, opens it with the restore extra, and confirms the prompt.
 */
package app.account.chooser

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import app.account.ui.AdSdk
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import com.ixdevo.vpn.home.ui.MainActivity
import com.ixdevo.vpn.slide.SlideActivity
import com.proxy.core.bg.VpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountChooserTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Reads tv_detail of the most recent dialog and gives null when no dialog was shown or it
     * lacks that view, so a missing dialog fails the equality checks instead of throwing.
     */
    private fun detail() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_detail)?.text?.toString()

    @Test
    fun restoreFromMenuWithNothingBoughtAndWithNoNetwork() {
        val slide = Robolectric.buildActivity(SlideActivity::class.java).setup().get()
        slide.findViewById<View>(R.id.item_restore)!!.performClick()
        // The restore answer arrives asynchronously, so the wait gives it time to reach the dialog
        // before the text is read.
        idle(3000)
        assertEquals(app.getString(R.string.refresh_success_tip), detail())
        ShadowDialog.getLatestDialog().dismiss()

        // A signed-in user has the account refreshed instead; the backend's code picks the dialog.
        AdSdk.getInstance().putBoolean("has_login", true)
        backend.forceCode("user/refresh", 10030)
        slide.findViewById<View>(R.id.item_restore)!!.performClick()
        idle(3000)
        // Cleared before the assertion, so the forced code never outlives this click, even if the
        // check fails.
        backend.clearForced()
        assertEquals(app.getString(R.string.connect_limit_detail).format("5"), detail())
        ShadowDialog.getLatestDialog().dismiss()

        // With the active network set to null, the same click is expected to end in the no_network
        // text, and the shorter wait is enough for that path.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        slide.findViewById<View>(R.id.item_restore)!!.performClick()
        idle(500)
        assertEquals(app.getString(R.string.no_network), detail())
    }

    @Test
    fun restoreFromMainScreenPrompt() {
        val bind = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, VpnService::class.java),
            Robolectric.buildService(VpnService::class.java).create().get().onBind(bind))
        // key_type 5 opens MainActivity in the mode whose prompt, with the
        // detected_order_for_restore text, is looked for below.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("key_type", 5)).setup()
        idle(1000)
        // first() throws if no shown dialog carries the prompt text, so the test fails here rather
        // than at the click.
        val prompt = ShadowDialog.getShownDialogs().first { it.findViewById<TextView>(R.id.tv_detail)?.text?.toString() == app.getString(R.string.detected_order_for_restore) }
        prompt.findViewById<View>(R.id.btn_i_confirm)!!.performClick()
        idle(3000)
        // The main screen may show the backend's announcement too, so the result is looked up among the shown dialogs.
        assertTrue(ShadowDialog.getShownDialogs().any {
            it.isShowing && it.findViewById<TextView>(R.id.tv_detail)?.text?.toString() == app.getString(R.string.refresh_success_tip)
        })
    }
}
