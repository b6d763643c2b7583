package com.belnelix.app.ui.recordingresult

/**
 * 总结显示行（用于渲染）
 */
data class SummaryDisplayLine(
    val sourceMarkdown: String,     // 原文（Markdown）
    val translatedText: String?,    // 译文（如有）
    val isBlankLine: Boolean        // 是否是空行
)

/**
 * The summary with its translation beside each line (each translated line under its original), while the
 * recording's translation is on and the stored summary translation is for its target language; else null.
 */
internal fun RecordingResultFragment.summaryWithTranslation(state: RecordingResultScreenState): String? {
    val recording = state.recording?.takeIf { it.translationEnabled && pendingSummaryText == null } ?: return null
    val target = recording.translationTargetLanguage ?: return null
    if (!RecordingTranslationUtils.isSummaryTranslationUsable(recording, target)) return null
    val translated = recording.summaryTranslationLinesJson.orEmpty().lines()
    return recording.summaryText.orEmpty().lines().mapIndexed { index, line ->
        val translation = translated.getOrNull(index)?.trim().orEmpty()
        if (line.isBlank() || translation.isEmpty() || translation == line.trim()) line else "$line\n\n$translation\n"
    }.joinToString("\n")
}
