/*
 * Data-free singleton member of the TranscriptionState2 hierarchy, one shared instance.
 */
package com.belnelix.app.service.transcription

object Idle : TranscriptionState2()
