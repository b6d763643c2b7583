package com.belnelix.app.ui.transcription

import androidx.datastore.core.s_2

/**
 * 監聽會員權益變化（SharedFlow 不會結束）。
 */
internal suspend fun TranscriptionViewModel.observeBenefits(): Nothing {
    // The Nothing return type means this call ends only by throwing, such as on cancellation.
    userBenefitRepository.benefits.collect(s_2(this, 10))
}
