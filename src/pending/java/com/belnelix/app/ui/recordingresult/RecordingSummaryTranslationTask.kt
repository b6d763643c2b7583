/*
 * Translates a recording's stored summary line by line into a target language and saves the result
 * on the recording. The recording and segments come from the database when the caller does not
 * pass them, and the view model supplies the source language and the model checks. The recording
 * is read again before saving, and the finally block clears this job's entry in
 * summaryTranslationJobs.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive

internal suspend fun CoroutineScope.translateRecordingSummary(
    recording: RecordingEntity?,
    model: RecordingResultViewModel,
    recordingId: Long,
    segments: List<RecordingSegmentEntity>?,
    targetLanguageCode: String
) {
    try {
        // A recording passed in by the caller is used as is; only a null one triggers a database
        // read.
        val currentRecording = recording ?: model.recordingRepository.recordingDao.getRecordingById(recordingId)

        val summaryText = currentRecording?.summaryText ?: return
        val originalLines = RecordingTranslationUtils.splitSummary(summaryText)
        // With no summary lines there is nothing to translate, so the function returns early; the
        // finally block still runs.
        if (originalLines.isNullOrEmpty()) return

        val recordingSegments = segments
            ?: model.recordingSegmentRepository.recordingSegmentDao.getSegmentsByRecordingSync(recordingId)
        val sourceLang = model.determineSummarySourceLanguage(currentRecording, recordingSegments)

        val finalTranslatedLines = if (model.areEquivalentLanguageCodes(sourceLang, targetLanguageCode)) {
            originalLines
        } else {
            // If the required translation models are missing, the function returns without
            // translating anything.
            if (!model.areRequiredSummaryTranslationModelsDownloaded(recordingId, targetLanguageCode)) return

            buildList<String>(originalLines.size) {
                for (line in originalLines) {
                    // Cancellation between lines throws here; the catch below swallows it, so
                    // nothing is saved.
                    ensureActive()
                    val result = model.translationManager.translate(line, sourceLang, targetLanguageCode)
                    // One failed line abandons the whole translation, so a partial list is never
                    // saved.
                    if (result.isFailure) return
                    // A successful null result becomes an empty string, which keeps one translated
                    // line for each original line.
                    add(result.getOrNull() ?: "")
                }
            }
        }

        // The recording is read again after the slow translation loop, so the saved copy keeps
        // fields that changed meanwhile.
        val freshRecording = model.recordingRepository.recordingDao.getRecordingById(recordingId)
        val freshSummary = freshRecording?.summaryText ?: return
        val plainText = RecordingTranslationUtils.extractPlainText(freshSummary) ?: return
        val serializedTranslation = RecordingTranslationUtils.gson.toJson(
            finalTranslatedLines,
            RecordingTranslationUtils.stringListType
        )

        val updatedRecording = freshRecording.copy(
            summaryTranslation = serializedTranslation,
            translationLanguage = targetLanguageCode,
            summaryPlainText = plainText
        )
        model.recordingRepository.update(updatedRecording)
    } catch (e: Exception) {
        // A failed translation leaves the stored summary unchanged.
    } finally {
        // Only the job still registered for this recording clears its entry.
        if (model.summaryTranslationJobs[recordingId] == coroutineContext[Job]) {
            model.summaryTranslationJobs.remove(recordingId)
            model.updateTranslationProgressState()
        }
    }
}
