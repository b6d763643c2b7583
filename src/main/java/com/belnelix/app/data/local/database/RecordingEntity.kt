/*
 * Room row for one recording, with extension predicates that derive audio readiness from media
 * type and extraction status. A new row defaults to PENDING transcription, summary and title
 * summary, COMPLETED completion, LOCAL transcription and CLOUD summarization. The predicates only
 * read fields, so they hold the same for any copy with equal values.
 */
package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entity for recording metadata
 */
@Entity(tableName = "recordings")
data class RecordingEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val title: String,
    val createdAt: Long,
    val modifiedAt: Long,
    val duration: Long,
    val fileSize: Long,
    val filePath: String,
    val userId: String? = null,
    val isFavorite: Boolean = false,
    val isTitleManuallyEdited: Boolean = false,
    val summaryText: String? = null,
    val summaryTemplateId: Long? = null,
    val speechModelId: String? = null,
    val languageModelId: String? = null,
    val language: String = "zh-CN",
    val source: AudioSource = AudioSource.RECORDING,
    val mediaType: MediaType = MediaType.AUDIO,
    val audioExtractionStatus: AudioExtractionStatus = AudioExtractionStatus.NOT_REQUIRED,
    val sourceVideoPath: String? = null,
    val audioExtractionError: String? = null,
    val originalMimeType: String? = null,
    val originFileUpdateAt: Long = 0L,
    val transcriptionMethod: TranscriptionMethod = TranscriptionMethod.LOCAL,
    val summarizationMethod: SummarizationMethod = SummarizationMethod.CLOUD,
    val cloudTranscriptionRequestId: String? = null,
    val translationEnabled: Boolean = false,
    val translationTargetLanguage: String? = null,
    val summaryTranslationLinesJson: String? = null,
    val summaryTranslationTargetLanguage: String? = null,
    val summaryTranslationSourceHash: String? = null,
    val transcriptionStatus: TranscriptionStatus = TranscriptionStatus.PENDING,
    val summaryStatus: SummaryStatus = SummaryStatus.PENDING,
    val titleSummaryStatus: SummaryStatus = SummaryStatus.PENDING,
    val completionStatus: RecordingCompletionStatus = RecordingCompletionStatus.COMPLETED
)

/**
 * Only video rows can count as failed: an AUDIO row with status FAILED returns false.
 */
fun RecordingEntity.isAudioExtractionFailed(): Boolean =
	mediaType == MediaType.VIDEO && audioExtractionStatus == AudioExtractionStatus.FAILED

/**
 * Like the failure check, this is false for any non-video row, whatever its extraction status.
 */
fun RecordingEntity.isAudioExtractionInProgress(): Boolean =
	mediaType == MediaType.VIDEO &&
		(audioExtractionStatus == AudioExtractionStatus.PENDING ||
			audioExtractionStatus == AudioExtractionStatus.PROCESSING)

/**
 * Unlike the two checks above, this ignores mediaType. The when has no else branch, so adding a
 * status constant stops compilation until it is handled here.
 */
fun RecordingEntity.isAudioReady(): Boolean = when (audioExtractionStatus) {
	// Even when no extraction is pending, a blank path means no audio: NOT_REQUIRED with filePath
	// "" returns false.
	AudioExtractionStatus.NOT_REQUIRED, AudioExtractionStatus.COMPLETED -> filePath.isNotBlank()
	AudioExtractionStatus.PENDING, AudioExtractionStatus.PROCESSING, AudioExtractionStatus.FAILED -> false
}
