/*
 * Runs on-device transcriptions one at a time. Each ENQUEUE raises a counter and pushes the id
 * into an unbounded channel. A single worker coroutine drains the channel, runs each recording as
 * a child job and waits for it before taking the next. currentId and currentJob let a CANCEL reach
 * the running job, while cancelledIds records cancels for any id. finishRecording must be called
 * once for every id taken from the channel; it counts down and stops the service when the count
 * reaches zero.
 */
package com.belnelix.app.service.transcription

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.ServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.notification.TranscriptionNotifier
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Runs on-device transcriptions in the foreground, one recording at a time, in the order the
 * ENQUEUE intents arrive (TranscriptionController sends them). A CANCEL intent marks the recording
 * cancelled and stops its run if it is the current one. The work for one recording is
 * startTranscription (LocalTranscriptionStartContinuation.kt).
 */
@AndroidEntryPoint
class LocalTranscriptionForegroundService : Hilt_LocalTranscriptionForegroundService() {
    @Inject lateinit var recordingRepository: RecordingRepository
    @Inject lateinit var localTranscriptionProcessor: LocalTranscriptionProcessor
    @Inject lateinit var transcriptionPersister: TranscriptionPersister
    @Inject lateinit var transcriptionNotifier: TranscriptionNotifier
    @Inject lateinit var transcriptionState: TranscriptionState

    /**
     * Filled by CANCEL and cleared when the same id is enqueued again, so a re-queued recording is
     * not treated as cancelled.
     */
    internal val cancelledIds: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val pendingIds = Channel<Long>(Channel.UNLIMITED)
    /**
     * Counts ids that are enqueued but not yet finished. Two ENQUEUEs make it 2, and the service
     * stops only when finishRecording brings it back to 0.
     */
    private val remaining = AtomicInteger()
    private var worker: Job? = null
    @Volatile private var currentId: Long? = null
    @Volatile private var currentJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra gives -1, which both branches ignore.
        val recordingId = intent?.getLongExtra(EXTRA_RECORDING_ID, -1L) ?: -1L
        when (intent?.action) {
            ACTION_ENQUEUE -> if (recordingId > 0) {
                cancelledIds.remove(recordingId)
                remaining.incrementAndGet()
                pendingIds.trySend(recordingId)
                // The channel is never closed, so the one worker keeps waiting for new ids until
                // the scope is cancelled in onDestroy.
                if (worker == null) {
                    worker = serviceScope.launch {
                        for (id in pendingIds) {
                            currentId = id
                            transcriptionState.markTranscribing(id)
                            // Running each recording as its own child job lets a cancel stop only
                            // this recording, and join keeps the runs strictly one after another.
                            val job = launch { startTranscription(id) }
                            currentJob = job
                            job.join()
                        }
                    }
                }
            }
            ACTION_CANCEL -> if (recordingId > 0) {
                cancelledIds.add(recordingId)
                if (currentId == recordingId) {
                    localTranscriptionProcessor.cancel()
                    currentJob?.cancel()
                }
            }
        }
        // If the system kills the process, the service is not restarted, and ids still in the
        // channel are not run again.
        return START_NOT_STICKY
    }

    /** Called once per recording taken from the queue; the service stops when none is left. */
    internal fun finishRecording(recordingId: Long?) {
        if (recordingId != null) transcriptionState.markFinished(recordingId)
        currentId = null
        if (remaining.decrementAndGet() <= 0) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    override fun onDestroy() {
        serviceScope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_ENQUEUE = "com.belnelix.app.action.ENQUEUE_LOCAL_TRANSCRIPTION"
        const val ACTION_CANCEL = "com.belnelix.app.action.CANCEL_LOCAL_TRANSCRIPTION"
        const val EXTRA_RECORDING_ID = "extra_recording_id"
    }
}
