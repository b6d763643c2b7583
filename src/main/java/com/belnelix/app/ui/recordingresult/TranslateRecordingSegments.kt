/*
 * Starts translation of a recording's segments unless usable cached translations exist for the
 * target language. The target comes from the recording, or else from the settings flow and is then
 * stored on the recording. Existing translations are cancelled and cleared before
 * translateAllSegments runs.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import kotlinx.coroutines.flow.first

internal suspend fun translateRecordingSegments(
    recording: RecordingEntity,
    model: RecordingResultViewModel,
    segments: List<RecordingSegmentEntity>
) {
    // Fall back to the configured language and remember it on the recording.
    val targetLanguage = recording.translationTargetLanguage ?: model.settingsRepository.translationTargetLanguageFlow().first().also {
        model.recordingRepository.update(recording.copy(translationTargetLanguage = it))
    }
    // Cached translations that suit this target end the call before anything is cancelled or
    // cleared.
    if (model.hasUsableCachedTranslations(recording, segments, targetLanguage)) return

    // Only when at least one segment holds non-blank translated text are pending work cancelled
    // and translations cleared, so untranslated recordings go straight to translation.
    if (segments.any { !it.translatedText.isNullOrBlank() }) {
        model.cancelTranscriptTranslation(recording.id)
        model.clearAllTranslations(recording.id)
    }
    model.translateAllSegments(recording.id, targetLanguage)
}
