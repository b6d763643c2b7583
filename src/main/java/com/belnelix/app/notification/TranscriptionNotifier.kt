package com.belnelix.app.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.belnelix.app.MainActivity
import com.belnelix.app.data.repository.PreferenceKeys
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.direct.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Manages transcription completion notifications.
 */
class TranscriptionNotifier @Inject constructor(
    @ApplicationContext val context: Context,
    val repository: UserPreferencesRepository,
) {
    companion object {
        /**
         * Completion notifications post here; transcription_background is a separate
         * low-importance channel.
         */
        private const val CHANNEL_ID = "transcription_completion"
        /**
         * PendingIntent request code used when recordingId is null, so all such notifications
         * share one PendingIntent.
         */
        const val DEFAULT_ID = 0
    }

    /**
     * Creates the transcription notification channels.
     * Must be called before sending notifications on Android 8.0+.
     */
    fun createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                "transcription_background",
                context.getString(R.string.notification_channel_transcription),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = context.getString(R.string.notification_channel_transcription_desc)
            }
            // The app can't change a channel's importance after creation, so editing the
            // IMPORTANCE values won't affect existing installs.
            notificationManager.createNotificationChannel(channel)
            
            // Create completion notification channel
            val completionChannel = NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.notification_channel_transcription_complete),
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply {
                description = context.getString(R.string.notification_channel_transcription_complete_desc)
            }
            notificationManager.createNotificationChannel(completionChannel)
        }
    }



    /**
     * Checks if transcription completion notifications are enabled and allowed.
     */
    suspend fun isNotificationEnabled(): Boolean {
        // Reads the current preference once; first() suspends until DataStore emits.
        val enabled = repository.dataStore.data.map { it[PreferenceKeys.TRANSCRIPTION_NOTIFY] ?: false }.first()
        if (!enabled) return false

        // Check POST_NOTIFICATIONS permission for Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Below API 33 there is no runtime notification permission, so the preference alone
            // decides.
            val hasPermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
            return hasPermission
        }
        return true
    }

    /**
     * Sends a notification with a titled transcription result.
     *
     * @param recordingId The ID of the recording (used as intent extra and notification ID)
     * @param title The title to show in the bold text
     * @param body The transcription result or status message to show in secondary text
     */
    suspend fun showCompletionNotification(
        recordingId: Long?,
        title: String,
        body: String,
    ) {
        if (!isNotificationEnabled()) return

        createChannels() // Ensure channels exist before sending

        // Convert recordingId (Long) to notification ID (Int).
        // Use the body's hash code if recordingId is null.
        val notificationId = recordingId?.toInt() ?: body.hashCode()
        val channelId = CHANNEL_ID
        val notificationManager = NotificationManagerCompat.from(context)

        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification_recording)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .apply {
                // Pending intent to open app when tapped
                val intent = Intent(context, MainActivity::class.java).apply {
                    // NEW_TASK is needed when starting from the application context; CLEAR_TOP
                    // removes activities above an existing MainActivity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    if (recordingId != null) {
                        // Stored as a Long, so the reader must use getLongExtra.
                        putExtra("recordingId", recordingId)
                    }
                }

                // Distinct request codes keep FLAG_UPDATE_CURRENT from overwriting the extras of
                // other recordings' pending intents.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    recordingId?.toInt() ?: DEFAULT_ID,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
                setContentIntent(pendingIntent)
            }
            .build()

        notificationManager.notify(notificationId, notification)
    }
}
