/*
 * Runs one speech-to-text pass over a WAV file through the native engine, passes each runtime
 * config field as a separate native argument, and times the call for the debug log. The caller
 * must set nativePtr to a nonzero handle and isInitialized to true beforehand; transcribe checks
 * both.
 */
package com.belnelix.app.service.transcription.engine

import android.os.SystemClock
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

/**
 * Scribe 语音转录引擎
 *
 * 调用 JNI 执行转录。
 */
class ScribeTranscriber {

    /**
     * Native engine handle, where 0 means none; both it and isInitialized are public and set from
     * outside this class.
     */
    var nativePtr: Long = 0L
    var isInitialized: Boolean = false

    fun transcribe(
        wavFilePath: String,
        language: String,
        config: ScribeRuntimeConfig
    ): String? {
        // Either flag alone is not enough: a nonzero handle with isInitialized false still throws.
        if (!isInitialized || nativePtr == 0L) {
            throw IllegalStateException("ScribeTranscriber 未初始化，请先调用 init()")
        }
        AppLogger.debug(LogCategory.TRANSCRIPTION, "开始转录文件: $wavFilePath, language=$language, config=$config", "ScribeTranscriber")
        val startTime = SystemClock.elapsedRealtime()
        // vadMode goes across as its nativeValue rather than the enum, and the possibly null
        // result is returned unchanged.
        val result = ScribeEngineNative.transcribeFile(
            nativePtr = nativePtr,
            waveFile = wavFilePath,
            language = language,
            mobileFastMode = config.mobileFastMode,
            whisperThreads = config.whisperThreads,
            whisperProcessors = config.whisperProcessors,
            vadMode = config.vadMode.nativeValue,
            vadThreshold = config.vadThreshold,
            vadMinSpeechMs = config.vadMinSpeechMs,
            vadMinSilenceMs = config.vadMinSilenceMs,
            enablePunctuation = config.enablePunctuation,
            punctuationOnnxProvider = config.punctuationOnnxProvider,
            punctuationThreads = config.punctuationThreads
        )
        // elapsedRealtime is monotonic, so wall-clock changes during the call do not skew the
        // duration.
        val elapsed = SystemClock.elapsedRealtime() - startTime
        AppLogger.debug(LogCategory.TRANSCRIPTION, "Scribe 转录完成: wavFilePath=$wavFilePath, durationMs=$elapsed", "ScribeTranscriber")
        return result
    }
}
