/*
 * Makes sure the recording has a stored translation target language: when it has none, the default
 * from settings is saved to it. The task then requests a summary translation, unless
 * SummaryJsonUtil reports the summary as current for that language. Any existing translated
 * summary lines are cleared and saved before the request.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import kotlinx.coroutines.flow.first

/**
 * Resolves the translation target language, clears existing summary translation lines
 * unless the summary is up to date, and requests a summary translation.
 */
class RecordingTranslationTask(
    private val recording: RecordingEntity,
    private val model: RecordingResultViewModel,
    private val segments: List<RecordingSegmentEntity>,
) {
    suspend fun run() {
        val targetLng = recording.translationTargetLanguage ?: model.settingsRepository.targetLanguageFlow()
                        .first().also {
                            model.recordingRepository.update(recording.copy(translationTargetLanguage = it))
                        }

        if( SummaryJsonUtil.isUpToDate( recording, targetLng )){
            return;
        }

        val translatedLines = recording.summaryTranslationLinesJson
        if( null != translatedLines && translatedLines.trim().isNotEmpty() ){
            // The copy carries the resolved language, so a default picked just above is kept in
            // the cleared record.
            val cleaned = SummaryJsonUtil.clearTranslation(recording.copy(translationTargetLanguage = targetLng))
            model.recordingRepository.update( cleaned )
        }

        model.translateSummary(recording.id, targetLng,   recording, segments )
    }
}
