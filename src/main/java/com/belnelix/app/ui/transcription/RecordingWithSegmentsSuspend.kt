/*
 * Bundles a nullable recording and its segment list into one Pair, without checking either value.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity

fun recordingWithSegments(
    recording: RecordingEntity?,
    segments: List<RecordingSegmentEntity>
): Pair<RecordingEntity?, List<RecordingSegmentEntity>> = recording to segments
