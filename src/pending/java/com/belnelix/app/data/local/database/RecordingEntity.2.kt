package com.belnelix.app.data.local.database

/**
 * Entity for recording metadata
 */
data class RecordingEntity(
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
