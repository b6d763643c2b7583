/*
 * Singleton TranscriptionError case with no data, used without construction.
 */
package com.belnelix.app.ui.transcription

object Empty : TranscriptionError()
