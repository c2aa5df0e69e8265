/*
 * Runs as a foreground service with a quiet, ongoing notification that opens MainActivity when
 * tapped. All setup happens in onCreate: a minimum-importance channel without badges, the
 * notification itself, and then startForeground, with media service types on Android Q and later.
 * onStartCommand asks the system to restart the service after it is killed, and onDestroy removes
 * the notification.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import apcports.dolbyatmos98.R

import ru.selletor.bass_booster.MainActivity

open class NotificationService : Service() {

    final override fun onBind(intent: Intent): IBinder? {
        return null
    }

    final override fun onCreate() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "com.example.bass_booster.channel_id"

        val channelName = getString(R.string.notifications)
        // Minimum importance means the notification makes no sound and shows no status bar icon.
        val channel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_MIN)
        channel.setShowBadge(false)
        notificationManager.createNotificationChannel(channel)

        val builder = Notification.Builder(this, channelId)
        builder.setColor(resources.getColor(R.color.lime, theme))
        builder.setAutoCancel(false)
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this request code and
        // replaces its extras. FLAG_MUTABLE lets the intent be filled in when it is sent.
        val pendingIntent = PendingIntent.getActivity(
            this,
            13,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        builder.setContentIntent(pendingIntent)
        val contentText = resources.getString(R.string.notifications_subtitle)
        builder.setContentText(contentText)
        val contentTitle = resources.getString(R.string.notifications_title)
        builder.setContentTitle(contentTitle)
        // Because it is ongoing and auto-cancel is off, the notification stays until
        // stopForeground removes it.
        builder.setOngoing(true)
        @Suppress("DEPRECATION")
        builder.setPriority(Notification.PRIORITY_MIN)
        builder.setSmallIcon(R.drawable.ic_notification)
        val notification = builder.build()

        try {
            // The three-argument startForeground that takes service types exists only from Q;
            // earlier releases use the two-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                startForeground(666, notification)
            } else {
                startForeground(
                    666,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
            }
        } catch (e: Throwable) {
        }
    }

    @Suppress("DEPRECATION")
    final override fun onDestroy() {
        // Passing true removes the notification along with the foreground state.
        stopForeground(true)
    }

    final override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again with a null intent.
        return START_STICKY
    }
}
