/*
 * Shows notifications for an app package download: a low-priority ongoing progress notification
 * that callers post themselves, and a completion notification that opens the system installer for
 * the downloaded APK when tapped. Each builder calls createChannel first, so the shared channel
 * exists before anything is posted.
 */
package com.belnelix.app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import com.belnelix.app.direct.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject

class DownloadNotifier @Inject constructor(
    @ApplicationContext val context: Context,
) {
    companion object {
        private const val CHANNEL_ID = "app_download"
        /**
         * Every completion post uses this fixed ID, so a new one replaces the previous one instead
         * of stacking.
         */
        private const val NOTIFICATION_ID = 3001
    }

    fun createChannel() {
        // Channels exist only from API 26 onward. Creating an existing channel again does nothing,
        // so each builder can call this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.notification_channel_app_download),
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = context.getString(R.string.notification_channel_app_download_desc)
        }
        manager.createNotificationChannel(channel)
    }

    /**
     * The progress bar has a max of 100, so percent is expected in the range 0 to 100. For
     * example, 42 fills the bar 42% and shows the text "42%". setOnlyAlertOnce keeps repeated
     * updates silent.
     */
    fun buildProgressNotification(percent: Int): Notification {
        createChannel()
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(context.getString(R.string.notification_download_in_progress))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setProgress(100, percent, false)
            .setContentText("$percent%")
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    fun showCompleteNotification(apkFile: File) {
        createChannel()
        val intent = createInstallIntent(apkFile)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the latest
        // install intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notificationManager = NotificationManagerCompat.from(context)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(context.getString(R.string.notification_download_complete))
            .setContentText(context.getString(R.string.notification_download_tap_to_install))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        @Suppress("MissingPermission")
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    /**
     * The file is shared through this package's FileProvider authority as a content URI with
     * temporary read access. getUriForFile throws if the file lies outside the paths that provider
     * exposes.
     */
    fun createInstallIntent(apkFile: File): Intent {
        val uri: Uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            apkFile,
        )
        return Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
