package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Entity representing a speaker with a custom name in a recording.
 * Maps speaker IDs to assigned names.
 *
 * @property recordingId Foreign key to the parent recording
 * @property speakerId The original speaker identifier from transcription
 * @property speakerName The name assigned to the speaker
 * @property speakerNameZhRCN The speaker name for the zh-rCN locale
 */
@Entity(
    tableName = "speakers",
    primaryKeys = ["recordingId", "speakerId"],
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
 * The composite key permits one name pair per speaker per recording; the same speakerId in two
 * recordings gives two rows. Both names are non-null, so callers must supply each.
 */
data class SpeakerEntity(
    val recordingId: Long,
    val speakerId: String,
    val speakerName: String,
    val speakerNameZhRCN: String
)
