/*
 * Maps each action intent to work on a main-thread scope. Start posts the first notification and
 * hands off to StartRecordingCoroutine; pause and resume act only from the matching tracker state
 * and refresh the notification; cancel hands off to CancelRecordingRoutine. Those routines reach
 * back into the public timerJob, serviceScope, notificationManager, buildNotification and
 * formatDuration. Complete reads the recording id and file path from recordingTracker, writes the
 * final row, then clears saved state, resets the tracker and stops the service.
 */
package com.belnelix.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.belnelix.app.data.local.database.RecordingCompletionStatus
import com.belnelix.app.data.local.database.SummaryTemplateDao
import com.belnelix.app.data.local.datastore.RecordingStateDataStore
import com.belnelix.app.data.local.file.AudioFileHelper
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.direct.R
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.util.MediaFileProcessor
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Foreground microphone service. RecordingViewModel drives it with the
 * com.belnelix.action.{START,PAUSE,RESUME,CANCEL,COMPLETE}_RECORDING intents and RecordingDialog binds it
 * through [LocalBinder]. Starting runs [StartRecordingCoroutine], cancelling
 * [CancelRecordingRoutine]; the timer loop refreshes notification 1001 every second.
 */
@AndroidEntryPoint
class RecordingService : Hilt_RecordingService() {

    @Inject lateinit var audioRecorder: AudioRecorder
    @Inject lateinit var recordingTracker: RecordingTracker
    @Inject lateinit var recordingRepository: RecordingRepository
    @Inject lateinit var recordingStateDataStore: RecordingStateDataStore
    @Inject lateinit var audioFileHelper: AudioFileHelper
    @Inject lateinit var summaryTemplateDao: SummaryTemplateDao
    @Inject lateinit var userPreferencesRepository: UserPreferencesRepository
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var mediaFileProcessor: MediaFileProcessor

    /**
     * Runs on the main dispatcher, so routines stay on the main thread unless they switch, as
     * completeRecording does for file and database work.
     */
    val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds the per-second timer started by the routines; it is cancelled on completion and in
     * stopRecording.
     */
    var timerJob: Job? = null
    val notificationManager: NotificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    private val binder = LocalBinder()

    /**
     * Bound clients get the service object itself and call its public members directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): RecordingService = this@RecordingService
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                // Calls startForeground before launching any coroutine, so the foreground
                // requirement is met at once; the notification starts at 00:00:00, not paused.
                startForeground(NOTIFICATION_ID, buildNotification(formatDuration(0L), false))
                serviceScope.launch { StartRecordingCoroutine(this@RecordingService)() }
            }
            // Pause acts only while recording, so a repeated or mistimed pause intent does
            // nothing.
            ACTION_PAUSE -> if (recordingTracker.state.value == RecordingState.RECORDING) {
                audioRecorder.pause()
                recordingTracker.pauseRecording()
                serviceScope.launch { RecordingNotificationCoroutine(this@RecordingService)() }
            }
            // Resume acts only from PAUSED; unlike pause, it updates the tracker before the
            // recorder.
            ACTION_RESUME -> if (recordingTracker.state.value == RecordingState.PAUSED) {
                recordingTracker.resumeRecording()
                audioRecorder.resume()
                serviceScope.launch { RecordingNotificationCoroutine(this@RecordingService)() }
            }
            ACTION_CANCEL -> serviceScope.launch { CancelRecordingRoutine(this@RecordingService).run() }
            ACTION_COMPLETE -> {
                // Defaults to false and is carried into the Completed event.
                val shouldNavigate = intent.getBooleanExtra("should_navigate", false)
                serviceScope.launch { completeRecording(shouldNavigate) }
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Stops the recorder, stores the finished file's duration (from its 16 kHz mono 16-bit data, so paused time is not
     * counted) and size, and reports the completion.
     */
    private suspend fun completeRecording(shouldNavigate: Boolean) {
        // The tracker keeps the recording id in its duration slot (StartRecordingCoroutine).
        val recordingId = recordingTracker.durationMs.value
        // Suspends until the path flow has a value and takes only the first one.
        val filePath = recordingTracker.filePath.first()
        // Cancelling the timer here ends the per-second notification refresh before the recorder
        // stops.
        timerJob?.cancel()
        timerJob = null
        audioRecorder.stopRecording()
        // Without a positive id or a path, no row is updated and no Completed event is sent, but
        // saved state is still cleared and the service stops.
        if (recordingId > 0 && filePath != null) {
            withContext(Dispatchers.IO) {
                val file = File(filePath)
                // Duration is (bytes minus a 44-byte header) × 1000 / 32,000 bytes per second, so
                // a 3,200,044-byte file gives 100,000 ms, and anything under 44 bytes gives 0. A
                // missing row is skipped.
                recordingRepository.getRecordingById(recordingId)?.let { recording ->
                    recordingRepository.update(
                        recording.copy(
                            duration = (file.length() - 44).coerceAtLeast(0) * 1000 / 32_000,
                            fileSize = file.length(),
                            modifiedAt = System.currentTimeMillis(),
                            completionStatus = RecordingCompletionStatus.COMPLETED,
                        )
                    )
                }
            }
            // Sent on the main thread only after the IO block returns, so observers find the row
            // already holding its final duration.
            recordingTracker.emitEvent(PlaybackEvent.Completed(recordingId, filePath, shouldNavigate))
        }
        // Runs whether or not the row was updated, so nothing restores this recording on the next
        // launch.
        recordingStateDataStore.clearRecordingState()
        recordingTracker.reset()
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        stopSelf()
        AppLogger.info(LogCategory.AUDIO, "录音已完成: recordingId=$recordingId", "RecordingService")
    }

    /**
     * Hours are not wrapped at 24: 3,725,000 ms gives "01:02:05", and 360,000,000 ms gives
     * "100:00:00".
     */
    fun formatDuration(durationMs: Long): String {
        val totalSeconds = durationMs / 1000
        return String.format("%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60)
    }

    /**
     * Re-creating an existing channel changes only its name, so calling this on every refresh
     * leaves the user's channel settings alone.
     */
    fun buildNotification(duration: String, isPaused: Boolean): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.notification_channel_recording), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // setOnlyAlertOnce keeps each refresh from alerting again, and setOngoing keeps the
        // notification from being swiped away.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_recording)
            .setContentTitle(getString(if (isPaused) R.string.notification_recording_paused else R.string.notification_recording))
            .setContentText(duration)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    /** Re-posts the foreground notification under the given foreground-service type (API 29+). */
    fun updateForegroundServiceType(type: Int) {
        // Built from the tracker's current elapsed time and pause flag, so the re-posted
        // notification matches the screen.
        val notification = buildNotification(formatDuration(recordingTracker.elapsedMs.value), recordingTracker.isPaused.value)
        // Below API 29 the type argument is dropped and the notification is simply re-posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, type)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    fun disableInternalAudio() {
        audioRecorder.disableInternalAudio()
        // Once internal audio is off, only the microphone type is declared.
        updateForegroundServiceType(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
    }

    override fun onDestroy() {
        serviceScope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_START = "com.belnelix.action.START_RECORDING"
        const val ACTION_PAUSE = "com.belnelix.action.PAUSE_RECORDING"
        const val ACTION_RESUME = "com.belnelix.action.RESUME_RECORDING"
        const val ACTION_CANCEL = "com.belnelix.action.CANCEL_RECORDING"
        const val ACTION_COMPLETE = "com.belnelix.action.COMPLETE_RECORDING"
        /**
         * The same id is used by startForeground, updateForegroundServiceType and the notification
         * routines.
         */
        const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "recording"

        /** Stops the recorder without saving (the cancel routine's fallback). */
        @JvmStatic
        fun stopRecording(service: RecordingService) {
            // Unlike completeRecording, this leaves the tracker, the saved state and the
            // foreground state untouched.
            service.timerJob?.cancel()
            service.audioRecorder.stopRecording()
        }
    }
}
