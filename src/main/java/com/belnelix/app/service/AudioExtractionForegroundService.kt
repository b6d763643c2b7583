/*
 * Runs one AudioExtractionJob per recording id on an IO scope and records running ids in
 * activeRecordingIds, so a repeated request for an id already running is ignored. Each job calls
 * back into markExtractionFailed to store a failure on its recording row, and into
 * stopForegroundAndCleanup when it ends. The service leaves the foreground and stops once the last
 * id is removed.
 */
package com.belnelix.app.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.belnelix.app.data.local.database.AudioExtractionStatus
import com.belnelix.app.data.local.file.AudioExtractor
import com.belnelix.app.data.local.file.AudioFileHelper
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.notification.NotificationContextHolder
import com.belnelix.app.service.transcription.TranscriptionController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that extracts the audio track of imported videos (one [AudioExtractionJob] per
 * recording) and, when asked, starts transcription afterwards. It stops once no extraction is left.
 */
@AndroidEntryPoint
class AudioExtractionForegroundService : Hilt_AudioExtractionForegroundService() {

    @Inject lateinit var recordingRepository: RecordingRepository
    @Inject lateinit var audioExtractor: AudioExtractor
    @Inject lateinit var audioFileHelper: AudioFileHelper
    @Inject lateinit var notificationContextHolder: NotificationContextHolder
    @Inject lateinit var transcriptionController: TranscriptionController

    /**
     * SupervisorJob keeps one failed extraction from cancelling the others; onDestroy cancels them
     * all.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Only read or changed while synchronized on itself, because starts arrive on the main thread
     * while jobs finish on IO threads.
     */
    private val activeRecordingIds = mutableSetOf<Long>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Both a null intent and a missing extra produce -1, and any negative id ends this start.
        val recordingId = intent?.getLongExtra(EXTRA_RECORDING_ID, -1L) ?: -1L
        if (recordingId < 0) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // intent cannot be null here, since a null intent gives -1 and returns above.
        val startTranscription = intent!!.getBooleanExtra(EXTRA_START_TRANSCRIPTION, false)
        // A recording already being extracted is not started twice.
        if (synchronized(activeRecordingIds) { activeRecordingIds.add(recordingId) }) {
            // The job is given the service so it can reach the two callbacks below.
            serviceScope.launch { AudioExtractionJob(this@AudioExtractionForegroundService, recordingId, startTranscription).run() }
        }
        return START_NOT_STICKY
    }

    /**
     * Does nothing if the row is gone. Otherwise it stores FAILED with the message, and copy keeps
     * every other field.
     */
    suspend fun markExtractionFailed(recordingId: Long, message: String) {
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
        recordingRepository.update(
            recording.copy(audioExtractionStatus = AudioExtractionStatus.FAILED, audioExtractionError = message),
        )
    }

    /**
     * Removal and the empty check share one lock, so only the job that removes the last id sees
     * idle.
     */
    fun stopForegroundAndCleanup(recordingId: Long) {
        val idle = synchronized(activeRecordingIds) {
            activeRecordingIds.remove(recordingId)
            activeRecordingIds.isEmpty()
        }
        if (idle) {
            // REMOVE takes the notification down along with the foreground state.
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    override fun onDestroy() {
        // Cancels extraction jobs that are still running.
        serviceScope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_RECORDING_ID = "recording_id"
        private const val EXTRA_START_TRANSCRIPTION = "start_transcription"

        /**
         * Callable for several recordings in a row; each call reaches onStartCommand, where the id
         * set filters out duplicates.
         */
        fun enqueue(context: Context, recordingId: Long, startTranscription: Boolean) {
            val intent = Intent(context, AudioExtractionForegroundService::class.java)
                .putExtra(EXTRA_RECORDING_ID, recordingId)
                .putExtra(EXTRA_START_TRANSCRIPTION, startTranscription)
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
