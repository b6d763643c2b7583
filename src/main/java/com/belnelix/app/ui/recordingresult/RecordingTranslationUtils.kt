package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingEntity

/** Checks on a recording's stored translations, shared by the result screen's translation jobs. */
object RecordingTranslationUtils {
    /**
     * A stored summary translation is reused only when it exists and was made for this target
     * language (RecordingRepository.updateTranslatedSummary stores the two together).
     */
    fun isSummaryTranslationUsable(recording: RecordingEntity, targetLanguageCode: String): Boolean =
        !recording.summaryTranslationLinesJson.isNullOrBlank() &&
            recording.summaryTranslationTargetLanguage == targetLanguageCode
}
