/*
 * Starts the main screen twice to check that a marquee, once closed, stays hidden on the next
 * start.
 */
package app.account.sync

import android.view.View
import android.widget.TextView
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The marquee of the main screen: shown from app/marquee, once per marquee id. */
@RunWith(RobolectricTestRunner::class)
class MarqueeRequestTest : BackendTest() {
    @Test
    fun marqueeShowsOncePerId() {
        val first = mainScreen()
        assertEquals(View.VISIBLE, first.requireViewById<View>(R.id.group_marquee).visibility)
        assertEquals("Welcome! New servers in Tokyo and London.", first.requireViewById<TextView>(R.id.tv_marquee_tip).text.toString())
        // After the close, the second mainScreen is served the same marquee but must keep
        // group_marquee gone.
        first.requireViewById<View>(R.id.img_marquee_close).performClick()
        assertEquals(View.GONE, first.requireViewById<View>(R.id.group_marquee).visibility)
        assertEquals(View.GONE, mainScreen().requireViewById<View>(R.id.group_marquee).visibility)
    }
}
