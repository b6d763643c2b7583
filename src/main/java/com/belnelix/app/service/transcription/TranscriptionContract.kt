/*
 * Lets callers add, remove or clear cloud transcription tasks, start processing, and observe
 * progress as a StateFlow of TranscriptionState2.
 */
package com.belnelix.app.service.transcription

import com.belnelix.app.ui.transcription.model.TranscriptionTask
import kotlinx.coroutines.flow.StateFlow

/**
 * The cloud transcription queue as the app sees it; TranscriptionQueue is the one implementation
 * (bound in TranscriptionModule).
 */
interface TranscriptionContract {
    val uiState: StateFlow<TranscriptionState2>

    suspend fun enqueue(task: TranscriptionTask)

    suspend fun dequeue(recordingId: Long)

    suspend fun cancelAll()

    fun start()
}
