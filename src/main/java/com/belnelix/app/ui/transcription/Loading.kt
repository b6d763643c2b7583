/*
 * Data-less singleton case of TranscriptionError, referenced by name only.
 */
package com.belnelix.app.ui.transcription

object Loading : TranscriptionError()
