/*
 * Wraps one call that resets a single recording's transcription status to PENDING through the
 * service's shared persister.
 */
package com.belnelix.app.service.transcription

import com.belnelix.app.data.local.database.TranscriptionStatus

class RetryTranscriptionLambda(private val service: LocalTranscriptionForegroundService, private val recordingId: Long) {
    suspend fun run() {
        service.transcriptionPersister.updateStatus(recordingId, TranscriptionStatus.PENDING)
    }
}
