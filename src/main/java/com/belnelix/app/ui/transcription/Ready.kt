/*
 * Singleton TranscriptionError case carrying no fields, used without construction.
 */
package com.belnelix.app.ui.transcription

object Ready : TranscriptionError()
