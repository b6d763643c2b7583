/*
 * Resets and reruns transcript translation for a recording. It first blanks translatedText on each
 * passed segment, then clears stored translations. When translation is enabled with a target
 * language and the needed models are already downloaded, it translates all segments.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingSegmentEntity

internal class TranslateSegmentsCoroutine(
    private val segments: List<RecordingSegmentEntity>,
    private val model: RecordingResultViewModel
) {
    suspend fun run() {
        if (segments.isEmpty()) {
            return
        }
        segments.forEach { s ->
            model.recordingSegmentRepository.updateSegment(
                s.copy(translatedText = null)
            )
        }
        val recording = model.recordingRepository.recordingDao.getRecordingById(model.recordingIdFlow.value) ?: return
        model.clearAllTranslations(recording.id)
        val targetLanguage = recording.translationTargetLanguage
        if (targetLanguage == null || !recording.translationEnabled) {
            return
        }
        // If the models are missing, the method ends with translations cleared and no new
        // translation requested.
        if (model.areRequiredTranscriptTranslationModelsDownloaded(recording.id, targetLanguage)) {
            model.translateAllSegments(recording.id, targetLanguage)
        }
    }
}
