package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Entity representing a transcription segment with timing information.
 * Stores individual segments of a transcript.
 *
 * @property id Primary key for the segment
 * @property recordingId Foreign key to the parent recording
 * @property position Order of the segment in the transcript
 * @property text The transcribed text for this segment
 * @property translatedText The translated text for this segment (if available)
 * @property startTime Start timestamp from the beginning of the recording
 * @property endTime End timestamp from the beginning of the recording
 * @property speakerId Identifier for the speaker
 */
@Entity(
    tableName = "recording_segments",
    foreignKeys = [
        ForeignKey(
            entity = RecordingEntity::class,
            parentColumns = ["id"],
            childColumns = ["recordingId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("recordingId")]
)
/**
 * Rows go away with their parent recording through the cascading foreign key, so nothing has to
 * delete segments separately. The recordingId index serves lookups by recording and that cascade.
 * An id of 0 lets Room assign the key on insert.
 */
data class RecordingSegmentEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val recordingId: Long,
    val position: Int,
    val text: String,
    val translatedText: String? = null,
    val startTime: Double,
    val endTime: Double,
    val speakerId: String? = null
)
