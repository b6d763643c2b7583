/*
 * Wraps filePath in a File and returns appUtil.probeFile's Boolean result unchanged.
 */
package com.belnelix.app.service.transcription.engine

import java.io.File

/**
 * 探测本地媒体文件。
 */
class LocalPrepareFileContinuation(private val engine: LocalTranscriptionEngineImpl, private val filePath: String) {
    suspend fun run(): Boolean {
        val file = File(filePath)
        return engine.appUtil.probeFile(file)
    }
}
