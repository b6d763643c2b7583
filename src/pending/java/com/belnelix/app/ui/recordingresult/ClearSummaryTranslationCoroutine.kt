/*
 * Replaces a recording's summary with new text and clears its summary translation, language and
 * error fields, after asking the view model to cancel summary translation for that recording.
 * Nothing happens if the recording id is not found.
 */
package com.belnelix.app.ui.recordingresult

internal class ClearSummaryTranslationCoroutine(
    private val model: RecordingResultViewModel,
    private val recordingId: Long,
    private val summaryText: String
) {
    suspend fun run() {
        val recording = model.recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
        model.cancelSummaryTranslation(recordingId)
        // Drop the stale summary translation before storing the new summary text
        model.recordingRepository.update(
            recording.copy(
                summaryTranslation = null,
                summaryTranslationLanguage = null,
                summaryTranslationError = null
            ).copy(summary = summaryText)
        )
    }
}
