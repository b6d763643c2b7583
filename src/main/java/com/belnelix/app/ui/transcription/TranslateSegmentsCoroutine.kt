/*
 * Translates each non-blank segment of a recording into the target language and saves each
 * successful result as the segment's translated text.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/** 翻译录音的所有分段。 */
internal suspend fun TranscriptionViewModel.translateSegments(recordingId: Long, targetLanguageCode: String) {
    try {
        val segments = recordingSegmentRepository.getSegmentsByRecordingSync(recordingId)
        // One source language, worked out for the whole recording, is used for every segment.
        val srcLang = determineSourceLanguage(recordingId)

        segments.forEach { segment ->
            if (segment.text.isNotBlank()) {
                val result = translationManager.translate(segment.text, srcLang, targetLanguageCode)
                // 翻译失败的分段保持不变
                if (result.isSuccess) {
                    // A successful result that holds null is stored as an empty string.
                    val translated = result.getOrNull() ?: ""

                    recordingSegmentRepository.updateSegment(
                        segment.copy(translatedText = translated)
                    )
                }
            }
        }
    } catch (e: Exception) {
        // Any exception stops the loop, and segments already updated keep their translations.
        AppLogger.error("翻译失败: ${e.message}", category = LogCategory.TRANSCRIPTION, tag = "TranscriptionViewModel")
    }
}
