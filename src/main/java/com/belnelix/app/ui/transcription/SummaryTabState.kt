/*
 * Ten singleton states and one data case: CloudExhausted carries a reset date that may be null.
 * Because the class is sealed, a when over these states is exhaustive without an else branch.
 */
package com.belnelix.app.ui.transcription

/**
 * What the summary tab of TranscriptionViewModel shows (written from the view model's uses).
 */
sealed class SummaryTabState {
    object Initial : SummaryTabState()
    object NoSynchronization : SummaryTabState()
    object Retry : SummaryTabState()
    object AlreadyExists : SummaryTabState()
    object Unauthorized : SummaryTabState()
    object TranscriptionIncomplete : SummaryTabState()
    object UntranscribedWaiting : SummaryTabState()
    data class CloudExhausted(val resetDate: String?) : SummaryTabState()
    object Generating : SummaryTabState()
    object Completed : SummaryTabState()
    object Idle : SummaryTabState()
}
