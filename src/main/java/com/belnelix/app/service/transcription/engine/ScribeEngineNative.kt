/*
 * Exposes the native engine library to Kotlin, loading it when the object is first used.
 * createEngine returns a handle that loadModel, transcribeFile, cancel and freeModel all take as
 * their first argument.
 */
package com.belnelix.app.service.transcription.engine

import androidx.annotation.Keep

@Keep
object ScribeEngineNative {
    init {
        System.loadLibrary("scribeEngine")
    }

    /**
     * Every runtime option is passed as a separate primitive argument, in this order.
     */
    external fun transcribeFile(
        nativePtr: Long,
        waveFile: String,
        language: String,
        mobileFastMode: Boolean,
        whisperThreads: Int,
        whisperProcessors: Int,
        vadMode: Int,
        vadThreshold: Float,
        vadMinSpeechMs: Int,
        vadMinSilenceMs: Int,
        enablePunctuation: Boolean,
        punctuationOnnxProvider: String,
        punctuationThreads: Int
    ): String

    external fun createEngine(): Long

    external fun loadModel(nativePtr: Long, modelPath: String, vadModelPath: String, punctuationModelPath: String): Int

    external fun freeModel(nativePtr: Long)

    external fun cancel(nativePtr: Long)
}
