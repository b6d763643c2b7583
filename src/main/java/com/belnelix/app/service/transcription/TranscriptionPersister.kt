/*
 * Writes transcription outcomes for a recording to storage. saveSegments replaces that recording's
 * speakers and segments with those from a TranscriptionResult, and updateStatus records a new
 * transcription status. Both work by recordingId through suspend repository calls, so callers must
 * be inside a coroutine. saveSegments deletes existing rows before inserting, so calling it again
 * for the same recording replaces its data rather than appending to it. When COMPLETED is stored,
 * the current time is also saved to the entitlement store.
 */
package com.belnelix.app.service.transcription

import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.datastore.EntitlementValidationDataStore
import com.belnelix.app.data.model.Speaker
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.data.repository.SpeakerRepository
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.ui.transcription.model.TranscriptionResult
import javax.inject.Inject

class TranscriptionPersister @Inject constructor(
    internal val recordingRepository: RecordingRepository,
    private val segmentRepository: RecordingSegmentRepository,
    private val speakerRepository: SpeakerRepository,
    private val entitlementStore: EntitlementValidationDataStore
) {
    suspend fun saveSegments(recordingId: Long, result: TranscriptionResult) {
        // Old segments and speakers are cleared first so that a rerun leaves no rows from an
        // earlier result.
        segmentRepository.deleteSegments(recordingId)
        speakerRepository.deleteSpeakersForRecording(recordingId)

        // One speaker entry per distinct speaker label, numbered from 1 in order of first appearance
        val speakerIds = result.segments.map { it.speaker.toString() }.distinct()
        // For example, labels B, A, B give B as Speaker1 and A as Speaker2, and the Chinese name
        // takes the same number.
        val speakers = speakerIds.mapIndexed { index, speakerId ->
            Speaker(
                recordingId = recordingId,
                speakerId = speakerId,
                speakerName = "Speaker${index + 1}",
                speakerNameZhRCN = "说话人${index + 1}"
            )
        }
        speakerRepository.insertSpeakers(speakers)

        // position is the 0-based index in result.segments, while speaker numbers start at
        // 1. An empty result leaves the recording with no segments or speakers.
        result.segments.forEachIndexed { index, s ->
            val entity = RecordingSegmentEntity(
                recordingId = recordingId,
                position = index,
                text = s.text,
                startTime = s.start,
                endTime = s.end,
                speakerId = s.speaker.toString()
            )
            segmentRepository.insertSegment(entity)
        }
    }

    suspend fun updateStatus(recordingId: Long, status: TranscriptionStatus) {
        // An unknown recordingId makes this a no-op, so nothing is updated and no completion time
        // is stored.
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
        recordingRepository.update(recording.copy(transcriptionStatus = status))
        if (status == TranscriptionStatus.COMPLETED) {
            entitlementStore.saveLastTranscriptionCompletedAt(System.currentTimeMillis())
        }
    }
}
