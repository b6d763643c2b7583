/*
 * Recomputes the transcription and summary tab states on every usage emission, and is declared
 * Nothing because this collect never returns.
 */
package com.belnelix.app.ui.transcription

/**
 * 監聽會員權益變化（SharedFlow 不會結束）。
 */
internal suspend fun TranscriptionViewModel.observeBenefits(): Nothing {
    userBenefitRepository.usageFlow.collect {
        computeTranscriptionUiState()
        computeSummaryUiState()
    }
}
