/*
 * Drives the purchase screens against BackendTest's server and a billing client whose purchase the
 * test sets: plans with no purchase, a purchase the server refuses, the guide pager and the
 * full-screen tip pages. Each plan click is followed by idle, so the dialog the flow ends in is
 * showing by the time dialog and detail read the latest showing dialog. The test purchase is
 * cleared after every test.
 */
package com.ixdevo.vpn.newpurchase.ui

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.account.ui.AdSdk
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.BackendTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest : BackendTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Resets the billing client's purchase to null, so a purchase set by one test does not reach
     * the next.
     */
    @After
    fun unpaid() = BillingClient.setTestPurchase(null)

    /**
     * Returns the latest dialog only while it is showing, so a dismissed dialog reads as null.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun detail() = dialog()?.findViewById<TextView>(R.id.tv_detail)?.text?.toString()

    @Test
    fun unpaidPlansEndInNotCompleteDialogWithRetry() {
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_month)!!.performClick()
        idle(500)
        assertEquals(app.getString(R.string.vip_not_complete), detail())
        val first = dialog()
        // Confirm retries the purchase: the first dialog closes and a new one with the same text
        // appears.
        first!!.findViewById<View>(R.id.btn_i_confirm)!!.performClick()
        idle(500)
        assertFalse(first.isShowing)
        assertEquals(app.getString(R.string.vip_not_complete), detail())
        // Cancel closes the dialog without retrying, so no dialog is left showing.
        dialog()!!.findViewById<View>(R.id.btn_i_cancel)!!.performClick()
        assertNull(dialog())
        activity.findViewById<View>(R.id.tv_week)!!.performClick()
        idle(500)
        assertEquals(app.getString(R.string.vip_not_complete), detail())
        dialog()!!.dismiss()
        // The yearly plan checks Play services and the Play Store first.
        activity.findViewById<View>(R.id.btn_year)!!.performClick()
        idle(500)
        assertEquals(app.getString(R.string.vip_not_complete), detail())
    }

    @Test
    fun paidPurchaseIsSentToTheBackendWhichRefusesIt() {
        // A monthly purchase that has not been acknowledged, for the screen to send to the server.
        BillingClient.setTestPurchase(Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"supervpn_monthly_vip\",\"purchaseToken\":\"tok1\",\"acknowledged\":false}", "sig"))
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_month)!!.performClick()
        idle(3000)
        // Only a login_by_order request with a non-empty body passes; on failure the message lists
        // every request made.
        assertTrue(backend.requests().toString(), backend.requests("user/login_by_order").any { it.body.isNotEmpty() })
        assertEquals(app.getString(R.string.invalid_subscription), dialog()?.findViewById<TextView>(R.id.tv_title)?.text?.toString())
        // The refused order shows invalid_subscription and leaves the user without VIP.
        assertFalse(AdSdk.getInstance().isVip())

        // A user with an e-mail has the purchase verified (bound to the account) instead.
        AdSdk.getInstance().putString("uem", "a@mail.example")
        // Dismissing first means the dialog read afterwards can only come from the week purchase.
        dialog()!!.dismiss()
        activity.findViewById<View>(R.id.tv_week)!!.performClick()
        idle(3000)
        // Either a bind or a check request proves the order went the account route.
        assertTrue(backend.requests().toString(), backend.requests().any { it.path.contains("order/bind") || it.path.contains("order/check") })
        assertEquals(app.getString(R.string.invalid_subscription), dialog()?.findViewById<TextView>(R.id.tv_title)?.text?.toString())
        assertFalse(AdSdk.getInstance().isVip())
    }

    @Test
    fun guidePagesAndLeave() {
        val controller = Robolectric.buildActivity(PurchaseGuideActivity::class.java).setup()
        val guide = controller.get()
        val pager = guide.findViewById<ViewPager>(R.id.id_view_pager)!!
        // The guide has four pages; setting index 3 jumps to the last one, where the enter layout
        // shows.
        assertEquals(4, pager.adapter!!.count)
        pager.currentItem = 3
        idle(300)
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.layout_enter)!!.visibility)
        // The start button checks Play services and the Play Store, then buys through billing.
        guide.findViewById<View>(R.id.tv_btn_start)!!.performClick()
        idle(500)
        assertEquals(app.getString(R.string.vip_not_complete), detail())
        dialog()!!.dismiss()
        // The enter layout closes the guide without buying.
        guide.findViewById<View>(R.id.layout_enter)!!.performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun fullScreenTipPages() {
        // page_type selects the page; on the expired page, renew starts PurchaseActivity and close
        // finishes.
        val expired = Robolectric.buildActivity(PurchaseFullScreenTipActivity::class.java,
            Intent(app, PurchaseFullScreenTipActivity::class.java).putExtra("page_type", "subscription_expired")).setup().get()
        expired.findViewById<View>(R.id.tv_renew_click)!!.performClick()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(expired).nextStartedActivity.component!!.className)
        expired.findViewById<View>(R.id.img_close)!!.performClick()
        assertTrue(expired.isFinishing)

        val done = Robolectric.buildActivity(PurchaseFullScreenTipActivity::class.java,
            Intent(app, PurchaseFullScreenTipActivity::class.java).putExtra("page_type", "page_congratulation")
                .putExtra("email", "b@mail.example")).setup().get()
        // The congratulation page shows the e-mail passed in its extra.
        assertEquals("b@mail.example", done.findViewById<TextView>(R.id.tv_email_address)!!.text.toString())
        done.findViewById<View>(R.id.tv_back_home)!!.performClick()
        assertTrue(done.isFinishing)
    }
}
