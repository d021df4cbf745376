/*
 * Starts the main screen twice to check that the announcement dialog appears on the first start
 * with the backend's text and button. The test also checks that the dialog stores its update time
 * under main_warning_id and is not shown again on the second start.
 */
package app.home.ui

import app.config2.MainConfig
import app.dialog.ErrorTipDialog
import com.ixdevo.vpn.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import app.account.sync.mainScreen
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The announcement of the main screen: a dialog from app/announcement, once per update time. */
@RunWith(RobolectricTestRunner::class)
class AnnouncementHandlerTest : BackendTest() {
    @Test
    fun announcementShowsOncePerUpdateTime() {
        // Taken before the start, so the new dialog can be told apart from any left by an earlier
        // test.
        val before = ShadowDialog.getLatestDialog()
        mainScreen()
        val dialog = ShadowDialog.getLatestDialog() as ErrorTipDialog
        assertNotSame(before, dialog)
        assertEquals("Servers in London are under maintenance this week.", dialog.detail)
        assertEquals("Details", dialog.confirmText)
        assertEquals("2026-01-01", MainConfig.getInstance().getString("main_warning_id"))
        dialog.dismiss()
        mainScreen()
        // The latest dialog is still the dismissed one, so the second start created none.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
