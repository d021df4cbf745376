/*
 * Checks that, when nothing has been bought, the yearly plan on this purchase screen ends in the
 * not-complete dialog, and that the close icon finishes the screen.
 */
package com.ixdevo.vpn.purchase.ui

import android.view.View
import android.widget.TextView
import com.free.vpn.unblock.proxy.supervpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The older purchase screen, started by intent (nothing in the app routes to it). */
@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {
    @Test
    fun unpaidPlanShowsNotCompleteAndCloseFinishes() {
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        // The yearly plan checks Play services and the Play Store first.
        activity.findViewById<View>(R.id.btn_year)!!.performClick()
        // Runs the main-looper tasks already due, which lets the plan's checks reach their dialog.
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.vip_not_complete),
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_detail)?.text?.toString())
        // The dialog is dismissed before close is tapped, so the close icon is no longer covered.
        ShadowDialog.getLatestDialog().dismiss()
        activity.findViewById<View>(R.id.ic_close)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }
}
