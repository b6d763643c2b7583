/*
 * Declares BackDismiss, a stateless singleton case of the sealed TranscriptionState.
 */
package com.belnelix.app.ui.transcription

object BackDismiss : TranscriptionState()
