/*
 * Creates the app's one notification channel and posts notifications on it that open
 * SplashActivity when tapped. On Android versions with channels, createNotificationChannel has to
 * run before showNotification, because every notification is built for NOTIFICATION_CHANNEL_ID.
 */
package com.priraren.swipewipe.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import com.priraren.swipewipe.R
import com.priraren.swipewipe.SplashActivity
import com.priraren.swipewipe.utilities.NotificationPermission

object LocalNotification {

    // Notification ID.
    val NOTIFICATION_ID = 1001

    val NOTIFICATION_NAME = "Swipewipe"
    /**
     * The channel created here and the builder in showNotification must use the same ID; the name
     * and description appear in system settings.
     */
    val NOTIFICATION_CHANNEL_ID = "Swipewipe"
    val NOTIFICATION_CHANNEL_DESCRIPTION = "Swipewipe"

    fun createNotificationChannel(context: Context) {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_NAME, importance)
        channel.description = NOTIFICATION_CHANNEL_DESCRIPTION
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.createNotificationChannel(channel)
    }

    fun showNotification(context: Context, title: String, message: String, notificationId: Int, isOTD: Boolean) {
        // Without the permission the call returns silently, so callers get no sign that nothing
        // was shown.
        if (NotificationPermission.isNotificationPermissionGranted(context)) {
            // The extra marks which kind of notification launched the activity: "otd_notification"
            // when isOTD is true, otherwise "month_notification".
            val intent = Intent(context, SplashActivity::class.java).putExtra(
                "notification_clicked",
                if (isOTD) {
                    "otd_notification"
                } else {
                    "month_notification"
                }
            )

            // notificationId is also the request code, so different ids get separate
            // PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras of one that already exists
            // for the same id.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            val notification = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(Color.rgb(247, 203, 174))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .build()

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posting with an id that is already showing replaces that notification instead of
            // adding another.
            notificationManager.notify(notificationId, notification)
        }
    }
}
