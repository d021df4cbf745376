package app.service

import android.app.NotificationManager
import android.content.BroadcastReceiver

/** The service's foreground notification: its owner, its receiver and the manager that shows it. */
class ProfileRecord(
    val control: ServiceControl,
    val receiver: BroadcastReceiver,
    val notificationManager: Lazy<NotificationManager>
)
