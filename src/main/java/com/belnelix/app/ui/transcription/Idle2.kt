/*
 * Data-less TranscriptionError subtype; one shared instance serves every reference.
 */
package com.belnelix.app.ui.transcription

object Idle2 : TranscriptionError()
