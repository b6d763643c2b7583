/*
 * Wraps one queued task's run so that a failure becomes FAILED status plus an Error UI state, and
 * the queue's bookkeeping for the recording is cleared whatever the outcome.
 */
package com.belnelix.app.service.transcription

import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.ui.transcription.model.TranscriptionTask
import kotlin.coroutines.cancellation.CancellationException

internal class TaskFailureCoroutine(
    private val queue: TranscriptionQueue,
    private val task: TranscriptionTask,
) {
    suspend fun invoke() {
        try {
            queue.processTask(task)
        } catch (e: CancellationException) {
            // Cancellation passes straight through and is not recorded as a failure.
            throw e
        } catch (e: Exception) {
            queue.analytics.trackTranscriptionFailure(task.recordingId, e)
            queue.updateStatus(task.recordingId, TranscriptionStatus.FAILED)
            queue.clearRequestId(task.recordingId)
            queue.mutableUiState.value = TranscriptionState2.Error(
                recordingId = task.recordingId,
                message = e.message ?: "处理失败",
                isAudioFileCorrupted = e is AudioFileCorruptedException
            )
        } finally {
            // Runs on success, failure and cancellation: it drops the job, the enqueuing id and
            // every active task with this recording id, then calls updateUiState last, after the
            // cleanup.
            queue.jobs.remove(task.recordingId)
            queue.enqueuingIds.remove(task.recordingId)
            val newTasks = queue.activeTasks.value.toMutableList()
            newTasks.removeAll { it.recordingId == task.recordingId }
            queue.activeTasks.value = newTasks

            queue.updateUiState()
        }
    }
}
