package com.belnelix.app.service.transcription.engine

/**
 * Scribe 引擎运行时配置
 *
 * 汇总转录和标点相关配置。
 */
data class ScribeRuntimeConfig(
    val mobileFastMode: Boolean = true,
    val whisperThreads: Int = 2,
    val whisperProcessors: Int = 2,
    val vadMode: RecognitionMode = RecognitionMode.OFF,
    val vadThreshold: Float = 0.33f,
    val vadMinSpeechMs: Int = 100,
    val vadMinSilenceMs: Int = 30,
    val enablePunctuation: Boolean = true,
    val punctuationOnnxProvider: String = "cpu",
    val punctuationThreads: Int = 1,
)
