/*
 * Runs one local transcription for a recording id inside the foreground service. It loads the
 * recording, promotes the service to foreground with an ongoing notification, marks the recording
 * as processing, hands a TranscriptionTask to the processor and posts a completion notification.
 * cancelledIds is checked before the foreground start, after the processing write and in each
 * failure handler, so a cancelled recording goes back to PENDING rather than FAILED. Each exit
 * path calls finishRecording, which gets null only when the recording is not found.
 */
package com.belnelix.app.service.transcription

import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.direct.R
import com.belnelix.app.ui.transcription.model.TranscriptionTask
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Expects nextRecordingId to be the next queued recording; the result is reported only through
 * status writes, notifications and finishRecording.
 */
internal suspend fun LocalTranscriptionForegroundService.startTranscription(nextRecordingId: Long) {
    val recording = recordingRepository.getRecordingById(nextRecordingId)
    if (recording == null) {
        // No recording exists for this id, so there is nothing to update and only the finish step
        // runs.
        finishRecording(null)
        return
    }

    // Already cancelled: put the recording back to pending without starting work.
    if (recording.id in cancelledIds) {
        transcriptionPersister.updateStatus(recording.id, TranscriptionStatus.PENDING)
        finishRecording(recording.id)
        return
    }

    // The channel must exist before the notification is posted to "transcription_background".
    transcriptionNotifier.createChannels()
    val context = transcriptionNotifier.context
    val notification = NotificationCompat.Builder(context, "transcription_background")
        .setSmallIcon(R.drawable.ic_notification_recording)
        .setContentTitle(context.getString(R.string.notification_local_transcription_in_progress))
        .setContentText(recording.title)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setCategory(NotificationCompat.CATEGORY_SERVICE)
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .build()
    // The foreground call depends on the platform level.
    val sdk = Build.VERSION.SDK_INT
    if (sdk >= 35) {
        // From API 35 the service runs as media processing, with the same notification id 2001.
        startForeground(2001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROCESSING)
    } else if (sdk >= 34) {
        // API 34 passes the special-use type through ServiceCompat rather than calling the service
        // method directly.
        ServiceCompat.startForeground(
            this,
            2001,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE,
        )
    } else {
        // Below API 34 no foreground service type is passed.
        startForeground(2001, notification)
    }

    try {
        transcriptionPersister.updateStatus(recording.id, TranscriptionStatus.PROCESSING)
        // Re-check cancellation after marking the recording as processing.
        if (recording.id in cancelledIds) {
            transcriptionPersister.updateStatus(recording.id, TranscriptionStatus.PENDING)
            // Returning here still runs the finally block, so finishRecording is called on this
            // path too.
            return
        }
        localTranscriptionProcessor.process(
            TranscriptionTask(
                recording.id,
                recording.title,
                recording.filePath,
                recording.transcriptionMethod,
                TranscriptionStatus.PROCESSING,
                recording.language,
                audioDuration = recording.duration,
            )
        )
        // Reached only if process returned normally; any exception skips the completion
        // notification.
        transcriptionNotifier.showCompletionNotification(
            recordingId = recording.id,
            title = getString(R.string.notification_local_transcription_complete_title),
            body = getString(R.string.notification_local_transcription_complete_body, recording.title),
        )
    } catch (cancelled: LocalTranscriptionCancelledException) {
        transcriptionPersister.updateStatus(recording.id, TranscriptionStatus.PENDING)
    } catch (cancelled: CancellationException) {
        // A recording in cancelledIds was cancelled on purpose and goes back to PENDING; any other
        // coroutine cancellation counts as a failure.
        val targetStatus = if (recording.id in cancelledIds) {
            TranscriptionStatus.PENDING
        } else {
            TranscriptionStatus.FAILED
        }
        // The coroutine is cancelled here, so the write must not be cancelled with it.
        withContext(NonCancellable) { transcriptionPersister.updateStatus(recording.id, targetStatus) }
    } catch (t: Exception) {
        val targetStatus = if (recording.id in cancelledIds) {
            TranscriptionStatus.PENDING
        } else {
            // Only non-cancelled errors reach markFailed, which gets the exception message; that
            // message may be null.
            transcriptionState.markFailed(recording.id, t.message)
            TranscriptionStatus.FAILED
        }
        transcriptionPersister.updateStatus(recording.id, targetStatus)
    } finally {
        // Runs after success, after every caught exception and after the early return, once the
        // service is already in the foreground.
        finishRecording(recording.id)
    }
}
