/*
 * Sealed set of queue states: Processing carries the current task, and Error carries the recording
 * id, a message and a corrupted-file flag that defaults to false.
 */
package com.belnelix.app.service.transcription

import com.belnelix.app.ui.transcription.model.TranscriptionTask

sealed class TranscriptionState2 {
    /** 正在处理 */
    data class Processing(
        @JvmField
        val currentTask: TranscriptionTask
    ) : TranscriptionState2()

    data class Error(
        val recordingId: Long,
        @JvmField
        val message: String,
        val isAudioFileCorrupted: Boolean = false
    ) : TranscriptionState2()
}
