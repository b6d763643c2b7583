/*
 * Translates a recording's transcript segments into a target language and writes each result back
 * to its segment through the view model's repositories. `run` loads the recording and its segments
 * and works out the source language. If source and target are equivalent, it copies each segment's
 * text across; if the required models are missing, it stops; otherwise it translates segment by
 * segment. Cancellation is checked before each segment. On exit, the run clears its entry in the
 * view model's job map and refreshes the progress state.
 */
package com.belnelix.app.ui.recordingresult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive

internal class TranscriptTranslationRunner(
    private val model: RecordingResultViewModel,
    private val recordingId: Long,
    private val targetLanguageCode: String
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            // A missing recording ends the run with no writes, but the finally block still runs.
            val recording = model.recordingRepository.getRecordingById(recordingId) ?: return
            val segments = model.recordingSegmentRepository.getSegmentsByRecordingSync(recordingId)
            val sourceLanguage = model.determineSourceLanguage(recording, segments)

            // When the languages match, the translated text is simply the original text. Blank
            // segments and segments whose translation already equals the text are skipped, so no
            // redundant update is written.
            if (model.areEquivalentLanguageCodes(sourceLanguage, targetLanguageCode)) {
                segments.forEach { segment ->
                    scope.ensureActive()
                    if (!segment.text.isNullOrBlank() && segment.translatedText != segment.text) {
                        model.recordingSegmentRepository.updateSegment(
                            segment.copy(translatedText = segment.text)
                        )
                    }
                }
                return
            }

            if (!model.areRequiredTranscriptTranslationModelsDownloaded(recordingId, targetLanguageCode)) {
                return
            }

            segments.forEach { segment ->
                scope.ensureActive()
                // Blank segments never reach the translator.
                if (segment.text.isNullOrBlank()) return@forEach
                val result = model.translationManager.translate(
                    text = segment.text,
                    sourceLanguage = sourceLanguage,
                    targetLanguage = targetLanguageCode
                )
                // Failed translations leave the segment unchanged
                if (result.isSuccess) {
                    model.recordingSegmentRepository.updateSegment(
                        segment.copy(translatedText = result.getOrNull().orEmpty())
                    )
                }
            }
        } catch (e: Exception) {
            // Errors end the run quietly; the job bookkeeping below still happens
        } finally {
            // The reference comparison removes the entry only if it still points to this
            // coroutine's job, so an older run finishing late cannot drop a newer job started for
            // the same recording.
            if (model.transcriptTranslationJobs[recordingId] === scope.coroutineContext[Job]) {
                model.transcriptTranslationJobs.remove(recordingId)
                model.updateTranslationProgressState()
            }
        }
    }
}
