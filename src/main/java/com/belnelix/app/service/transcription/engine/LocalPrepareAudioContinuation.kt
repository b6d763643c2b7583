/*
 * Wraps audioFilePath in a File and returns its duration in milliseconds from the engine's
 * appUtil.getDurationMs, unchanged.
 */
package com.belnelix.app.service.transcription.engine

import java.io.File

class LocalPrepareAudioContinuation(private val engine: LocalTranscriptionEngineImpl, private val audioFilePath: String) {
    suspend fun run(): Long {
        val audioFile = File(audioFilePath)
        val durationMs = engine.appUtil.getDurationMs(audioFile)
        return durationMs
    }
}
