/*
 * Writes a changed segment back through the repository and suspends until the update returns.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.data.local.database.RecordingSegmentEntity

/** 更新分段。 */
internal suspend fun TranscriptionViewModel.saveSegment(segment: RecordingSegmentEntity) {
    recordingSegmentRepository.updateSegment(segment)
}
