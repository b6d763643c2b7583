/*
 * Holds two kinds of on-device transcription state shared by the service and the screens. The
 * first is a set published as a StateFlow and changed atomically through update. The second is a
 * failure table whose errors are reported once and then marked consumed, while their message stays
 * readable.
 */
package com.belnelix.app.service.transcription

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Tracks on-device transcriptions run by LocalTranscriptionForegroundService: the ids being
 * transcribed, which starts out empty, and the failures not yet shown on the result screen. Only
 * _state is writable, and transcribingRecordingIdsFlow gives a read-only view of it.
 */
class TranscriptionState @Inject constructor() {
    private val _state = MutableStateFlow<Set<Long>>(emptySet())
    val transcribingRecordingIdsFlow: StateFlow<Set<Long>> = _state.asStateFlow()

    private val failedMessages = ConcurrentHashMap<Long, String>()
    private val consumedErrors = ConcurrentHashMap.newKeySet<Long>()

    /**
     * Adding an id that is already present yields an equal set, so the StateFlow emits nothing
     * new.
     */
    fun markTranscribing(recordingId: Long) = _state.update { it + recordingId }

    fun markFinished(recordingId: Long) = _state.update { it - recordingId }

    fun markFailed(recordingId: Long, message: String?) {
        // A new failure clears the consumed mark so that it is reported again. A null message is
        // stored as an empty string.
        consumedErrors.remove(recordingId)
        failedMessages[recordingId] = message.orEmpty()
    }

    /** True while a failure is recorded for the id and its error has not been consumed. */
    fun hasFailedRecording(recordingId: Long): Boolean =
        failedMessages.containsKey(recordingId) && recordingId !in consumedErrors

    /**
     * Consuming an error keeps its message, so lastErrorMessage still returns it until
     * clearFailedRecording runs.
     */
    fun markErrorConsumed(recordingId: Long) {
        consumedErrors.add(recordingId)
    }

    fun lastErrorMessage(recordingId: Long): String? = failedMessages[recordingId]

    fun clearFailedRecording(recordingId: Long) {
        failedMessages.remove(recordingId)
        consumedErrors.remove(recordingId)
    }
}
