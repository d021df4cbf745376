/*
 * Feeds RemoteMessage objects straight into FCMessagingService.onMessageReceived and inspects the
 * notifications it posts through the shadow NotificationManager. opened unwraps the last
 * notification's PendingIntent to the intent it would start, which shows the page a tap opens and
 * the extras it carries.
 */
package com.ixdevo.vpn.message

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.firebase.messaging.RemoteMessage
import com.ixdevo.vpn.home.ui.MainActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages: a notification whose tap opens the page the message names. */
@RunWith(RobolectricTestRunner::class)
class FCMessagingServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Uses the last posted notification, so it must be called after the message under test has
     * been handled.
     */
    private fun opened() = shadowOf(shadowOf(manager).allNotifications.last().contentIntent).savedIntent

    @Test
    fun notificationOpensThePageTheMessageNames() {
        // Resolves the messaging action within the app's own package, which proves the manifest
        // routes pushes to this service.
        val push = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(FCMessagingService::class.java.name, push!!.serviceInfo.name)
        val service = Robolectric.buildService(FCMessagingService::class.java).create().get()
        // notify_page "buy" leads to PurchaseActivity, the sender id is passed on as notify_from,
        // and with no body the text falls back to "Click For More".
        service.onMessageReceived(RemoteMessage("sender", mapOf("notify_page" to "buy"), RemoteMessage.Notification("Sale", null)))
        val n = shadowOf(shadowOf(manager).allNotifications.last())
        assertEquals("Sale", n.contentTitle)
        assertEquals("Click For More", n.contentText)
        assertEquals(PurchaseActivity::class.java.name, opened().component!!.className)
        assertEquals("sender", opened().getStringExtra("notify_from"))
        // With no title, the title becomes the app name plus " Remote"; with no notify_page, the
        // tap opens MainActivity.
        service.onMessageReceived(RemoteMessage(null, mapOf(), RemoteMessage.Notification(null, "Hi")))
        assertEquals(app.getString(R.string.app_name) + " Remote", shadowOf(shadowOf(manager).allNotifications.last()).contentTitle)
        assertEquals(MainActivity::class.java.name, opened().component!!.className)
        // data-only messages show nothing
        manager.cancelAll()
        service.onMessageReceived(RemoteMessage("sender", mapOf("notify_page" to "buy"), null))
        assertNull(shadowOf(manager).allNotifications.lastOrNull())
    }
}
