/*
 * A payload-free singleton case of TranscriptionError.
 */
package com.belnelix.app.ui.transcription

object QuotaUnavailable : TranscriptionError() {
}
