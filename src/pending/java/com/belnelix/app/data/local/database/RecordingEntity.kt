package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Timestamps come from System.currentTimeMillis() when the object is built, not when the row is
 * inserted.
 */
@Entity(tableName = "recordings")
data class RecordingEntity(
	@PrimaryKey(autoGenerate = true)
	val id: Long = 0,
	val title: String,
	val filePath: String,
	val duration: Long, // 毫秒
	val createdAt: Long = System.currentTimeMillis(),
	val updatedAt: Long = System.currentTimeMillis(),
	val transcriptionStatus: TranscriptionStatus = TranscriptionStatus.NONE,
	val transcription: String? = null, // Full raw text
	val transcriptionProvider: String? = null,
	val summary: String? = null,
	val isFavorite: Boolean = false,
	val mediaType: MediaType = MediaType.AUDIO,
	val videoPath: String? = null,
	val thumbnailPath: String? = null,
	val originalMediaUri: String? = null,
	val audioExtractionStatus: AudioExtractionStatus = AudioExtractionStatus.NOT_REQUIRED,
	val audioExtractionErrorMessage: String? = null,
	val videoResolution: String? = null,
	val videoFileSize: Long = 0,
	val language: String? = null, // Language code of the recording
	val languages: String? = null, // Multi-language support
	val completionStatus: RecordingCompletionStatus = RecordingCompletionStatus.COMPLETED,
	val summaryStatus: TranscriptionStatus = TranscriptionStatus.NONE,
	val summaryErrorMessage: String? = null,
	val summaryProgress: Int = 0,
	val summarySegmentsTotal: Int = 0,
	val summarySegmentsCompleted: Int = 0,
	val workspaceId: String? = null,
	val cloudRequestId: String? = null, // Cloud transcription request ID
	val cloudSegmentsJson: String? = null, // Segment data from the cloud, in JSON format
	val transcriptionProgress: Int = 0, // Transcription progress percentage
	val transcriptionErrorMessage: String? = null // Stored error message when transcription fails
)

/**
 * Only video rows count here. An AUDIO row with FAILED status returns false, though isAudioReady
 * is false for it too.
 */
fun RecordingEntity.isAudioExtractionFailed(): Boolean =
	mediaType == MediaType.VIDEO && audioExtractionStatus == AudioExtractionStatus.FAILED

/**
 * Like isAudioExtractionFailed, this ignores extraction states on non-video rows.
 */
fun RecordingEntity.isAudioExtractionInProgress(): Boolean =
	mediaType == MediaType.VIDEO &&
		(audioExtractionStatus == AudioExtractionStatus.PENDING ||
			audioExtractionStatus == AudioExtractionStatus.PROCESSING)

/**
 * Audio rows stay NOT_REQUIRED, so readiness depends only on a non-blank filePath. Any pending,
 * running or failed extraction means not ready, whatever the mediaType.
 */
fun RecordingEntity.isAudioReady(): Boolean = when (audioExtractionStatus) {
	AudioExtractionStatus.NOT_REQUIRED, AudioExtractionStatus.COMPLETED -> filePath.isNotBlank()
	AudioExtractionStatus.PENDING, AudioExtractionStatus.PROCESSING, AudioExtractionStatus.FAILED -> false
}
