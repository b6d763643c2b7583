package com.belnelix.app.service.transcription

/**
 * The on-device engine stopped because the user cancelled; the recording goes back to PENDING.
 */
class LocalTranscriptionCancelledException : Exception("__local_transcription_cancelled__")
