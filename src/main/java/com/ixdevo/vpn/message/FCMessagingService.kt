/*
 * Turns an incoming Firebase Cloud Messaging notification into a local system notification whose
 * tap opens either the purchase screen or the main screen. onMessageReceived reads the optional
 * "notify_page" data key to choose the target activity and attaches the sender as the
 * "notify_from" extra. It then wraps the intent in a PendingIntent and posts it through
 * NotificationManager on the default channel. Messages without a notification payload post
 * nothing.
 */
package com.ixdevo.vpn.message

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.free.vpn.unblock.proxy.supervpn.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixdevo.vpn.home.ui.MainActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity

class FCMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        // The token is not used.
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification
        // Data-only messages carry no notification block, so they skip this branch entirely.
        if (notification != null) {
            var data = remoteMessage.data
            val from: String? = remoteMessage.from
            var page: String? = null
            var intent: Intent?
            if (data != null) {
                page = data["notify_page"]
            }
            // Only the exact value "buy" routes to PurchaseActivity; any other value, or a missing
            // key, opens MainActivity.
            intent = if (page != null) {
                when (page) {
                    "buy" -> Intent(this, PurchaseActivity::class.java)
                    else -> Intent(this, MainActivity::class.java)
                }
            } else {
                Intent(this, MainActivity::class.java)
            }
            if (from != null) {
                intent.putExtra("notify_from", from)
            }
            // REORDER_TO_FRONT brings an existing instance of the target activity forward instead
            // of stacking another copy on the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
            // PendingIntent, so the latest message's extras replace earlier ones. FLAG_IMMUTABLE
            // is required on Android 12 and later.
            val pendingIntent = PendingIntent.getActivity(
                this, 0 /* Request code */,
                intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // A missing title falls back to the app name followed by " Remote", and a missing body
            // falls back to "Click For More".
            var title =
                if (notification.title == null) getString(R.string.app_name) + " Remote" else notification.title
            var content =
                if (notification.body == null) "Click For More" else notification.body
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_status_logo)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists only updates its name, so calling
                // this for every message leaves one channel.
                val channel =
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }
            // The fixed id 0 makes each new notification replace the one still on screen.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
        }
    }
}
