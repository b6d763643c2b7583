/*
 * Bundles a recording with its raw and translated segment lists into a `RecordingAndSegments`
 * value, passing every argument through unchanged.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity

internal class BuildRecordingResultState {
    /**
     * As an operator `invoke`, an instance is called like a function; nothing in the body
     * suspends.
     */
    suspend operator fun invoke(
        recording: RecordingEntity,
        rawSegments: List<RecordingSegmentEntity>,
        translatedSegments: List<RecordingSegmentEntity>
    ): RecordingResultViewModel.RecordingAndSegments {
        return RecordingResultViewModel.RecordingAndSegments(
            recording = recording,
            rawSegments = rawSegments,
            translatedSegments = translatedSegments
        )
    }
}
