/*
 * Each case is a single instruction for the result screen: a dialog, a message text, a
 * quota-exceeded notice carrying its UsageLimit2 guard result, or word that the recording was
 * deleted.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.domain.benefit.UsageLimit2

/** One-shot effects the result screen's ViewModel sends to the fragment (collected by EffectCollector). */
sealed class RecordingResultEffect {
    data object ShowAudioCorruptedDialog : RecordingResultEffect()
    data class ErrorMessageEffect(val message: String) : RecordingResultEffect()
    data class ShowTranscriptionQuotaExceeded(val guardResult: UsageLimit2) : RecordingResultEffect()
    data object ShowSummaryQuotaExceeded : RecordingResultEffect()
    data object RecordingDeleted : RecordingResultEffect()
}
