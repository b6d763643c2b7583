/*
 * Switches a recording to a new target language by stopping and clearing old translations and
 * saving the updated recording. It then translates the segments and summary when translation is
 * enabled.
 */
package com.belnelix.app.ui.recordingresult

class TranslateRecordingJob(
    private val model: RecordingResultViewModel,
    private val recordingId: Long,
    private val targetLanguageCode: String
) {
    suspend fun run() {
        // If no recording has this id, the job ends before anything is cancelled or changed.
        val recording = model.recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
        model.cancelAllTranslations(recordingId)
        model.clearAllTranslations(recordingId)

        val updated = RecordingTranslationUtils.prepareForTranslation(recording)
            .copy(targetLanguage = targetLanguageCode)
        model.recordingRepository.update(updated)

        // This flag comes from the recording read before the update; when it is false, the new
        // language is saved but nothing is translated.
        if (!recording.translationEnabled) return

        val segments = model.recordingSegmentRepository.recordingSegmentDao.getSegmentsByRecordingSync(recordingId)
        model.translateAllSegments(recordingId, targetLanguageCode)
        model.translateSummary(recordingId, targetLanguageCode, recording, segments)
    }
}
