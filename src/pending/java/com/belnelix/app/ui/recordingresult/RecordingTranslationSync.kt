/*
 * Applies a translation toggle to one stored recording. It picks the target language, checks which
 * translations are already cached and writes the new showTranslation flag and target back. When
 * enabling, it clears stale caches and starts only the missing segment and summary translations.
 * The private helpers all read the same enabled flag and return null or false when translation is
 * off.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import kotlinx.coroutines.flow.first

/** Turns translation on or off for a recording and starts the translations that are not cached yet. */
@Suppress("LongMethod", "ReturnCount")
class RecordingTranslationSync(
    private val model: RecordingResultViewModel,
    private val recordingId: Long,
    private val enabled: Boolean,
    private val targetLanguageCode: String?,
) {
  /**
   * Returns without doing anything if the recording is not found. The recording is written back
   * before any cache clearing or translation starts, and this happens even when disabling.
   */
  suspend fun run() {
    val recording = model.recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
    val segments = model.recordingSegmentRepository.recordingSegmentDao.getSegmentsByRecordingSync(recordingId)
    val effectiveTarget = resolveEffectiveTarget(recording)
    val hasCachedTranslations = resolveHasCachedTranslations(recording, segments, effectiveTarget)
    val summaryCached = resolveSummaryCached(recording, effectiveTarget)
    val updatedRecording = buildUpdatedRecording(recording, effectiveTarget)
    model.recordingRepository.update(updatedRecording)

    // When disabling, buildUpdatedRecording has already cancelled all translations, so nothing
    // more is needed.
    if (!enabled) return
    clearStaleCachesIfNeeded(
        recordingId = recordingId,
        segments = segments,
        hasCachedTranslations = hasCachedTranslations,
        summaryCached = summaryCached,
        originalRecording = recording,
        updatedRecording = updatedRecording,
    )

    // If no target language was resolved, "en" is used for the requests, while the stored target
    // stays null.
    val target = updatedRecording.translationTargetLanguage ?: "en"
    if (!hasCachedTranslations) {
      model.translateAllSegments(recordingId, target)
    }
    if (!summaryCached) {
      model.translateSummary(recordingId, target, updatedRecording, segments)
    }
  }

  /**
   * Order of precedence is the explicit argument, then the recording's stored target, then the
   * first value of the default-language setting.
   */
  private suspend fun resolveEffectiveTarget(recording: RecordingEntity): String? {
    if (!enabled) return null
    return targetLanguageCode
        ?: recording.translationTargetLanguage
        ?: model.settingsRepository.defaultTranslationLanguageFlow().first()
  }

  private suspend fun resolveHasCachedTranslations(
      recording: RecordingEntity,
      segments: List<RecordingSegmentEntity>,
      effectiveTarget: String?,
  ): Boolean {
    if (!enabled) return false
    return model.hasUsableCachedTranslations(recording, segments, effectiveTarget ?: "")
  }

  private fun resolveSummaryCached(
      recording: RecordingEntity,
      effectiveTarget: String?,
  ): Boolean {
    if (!enabled) return false
    return SummaryJsonUtil.isSummaryTranslated(recording, effectiveTarget ?: "")
  }

  private fun buildUpdatedRecording(
      recording: RecordingEntity,
      effectiveTarget: String?,
  ): RecordingEntity {
    if (enabled) {
      return recording.copy(
          showTranslation = true,
          translationTargetLanguage = effectiveTarget,
      )
    }
    // Running translation work is cancelled here, before the hidden state is saved.
    model.cancelAllTranslations(recordingId = recordingId)
    return recording.copy(
        showTranslation = false,
    )
  }

  private suspend fun clearStaleCachesIfNeeded(
      recordingId: Long,
      segments: List<RecordingSegmentEntity>,
      hasCachedTranslations: Boolean,
      summaryCached: Boolean,
      originalRecording: RecordingEntity,
      updatedRecording: RecordingEntity,
  ) {
    // Segment translations are wiped only when they are not usable for the target but some segment
    // still holds translated text.
    if (!hasCachedTranslations && segments.any { !it.translatedText.isNullOrBlank() }) {
      model.clearAllTranslations(recordingId)
    }
    // A stored summary translation that is not valid for the target is stripped by a second update
    // of the already-enabled recording.
    if (summaryCached) return
    val storedSummaryCache = originalRecording.summaryTranslationLinesJson
    if (storedSummaryCache.isNullOrBlank()) return
    model.recordingRepository.update(
        SummaryJsonUtil.withoutSummaryTranslation(updatedRecording),
    )
  }
}
