/*
 * Returns a copy of the recording-and-segments value with the given usage state in place of its
 * own.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.repository.UsageState

internal fun copyRecordingState(
    recordingAndSegments: RecordingResultViewModel.RecordingAndSegments,
    usageState: UsageState
): RecordingResultViewModel.RecordingAndSegments {
    return recordingAndSegments.copy(
        usageState = usageState
    )
}
