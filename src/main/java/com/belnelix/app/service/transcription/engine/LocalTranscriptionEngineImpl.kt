/*
 * Runs on-device transcription through a native engine and always hands back a JSON string with
 * transcription_status, segments and error_message. transcribeAudio is the single entry point: it
 * checks the model files, loads or reuses the engine, probes the audio format, picks the runtime
 * options from the stored settings and the language, calls the engine, and then turns the engine's
 * raw reply into the success or failure shape. The loaded engine is held in cachedTranscriber,
 * which later calls reuse and cancel reads from whatever thread calls it. Several steps use
 * runBlocking, so transcribeAudio blocks its caller's thread for the whole run.
 */
package com.belnelix.app.service.transcription.engine

import android.os.SystemClock
import androidx.annotation.Keep
import com.belnelix.app.util.MediaFileProcessor
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class LocalTranscriptionEngineImpl @Inject constructor(
    private val gson: Gson,
    internal val appUtil: MediaFileProcessor,
    internal val modelStorage: ModelInstaller,
    private val settingsProvider: TranscriptionStateStore
) : TranscriptionListener {

    // 已初始化的 Scribe 转录器，复用以避免重复加载模型
    private var cachedTranscriber: ScribeTranscriber? = null

    @Keep
    data class ScribeNativeResult(
        val code: Int,
        val json: String?,
        val errorMessage: String?,
        val diarization: String?
    )

    /**
     * Returns the cached engine if it is still initialized, otherwise builds a new one from three
     * files in the models directory. It returns null on any failure and leaves the cache
     * unchanged, so the next call tries again.
     */
    private fun ensureEngineLoaded(): ScribeTranscriber? {
        cachedTranscriber?.takeIf { it.isInitialized }?.let { return it }

        val transcriber = ScribeTranscriber()
        val modelPath = File(modelStorage.modelsDir(), "ggml-base-q5.bin").absolutePath
        val vadModelPath = File(modelStorage.modelsDir(), "vad-model.bin").absolutePath
        val punctModelPath = File(
            modelStorage.modelsDir(),
            "sherpa-onnx-punct-ct-transformer-zh-en-vocab272727-2024-04-12-int8.onnx"
        ).absolutePath

        if (!transcriber.isInitialized) {
            AppLogger.i(
                LogCategory.TRANSCRIPTION,
                "初始化 Scribe 引擎, modelPath=$modelPath, vadModelPath=$vadModelPath, punctuationModelPath=$punctModelPath",
                "ScribeTranscriber"
            )
            val nativePtr = ScribeEngineNative.createEngine()
            transcriber.nativePtr = nativePtr
            // The pointer is stored before this check; a 0 handle means the native side could not
            // create an engine.
            if (nativePtr == 0L) {
                AppLogger.w("createEngine 返回空指针", LogCategory.TRANSCRIPTION, "ScribeTranscriber")
                return null
            }
            val loadResult = ScribeEngineNative.loadModel(nativePtr, modelPath, vadModelPath, punctModelPath)
            if (loadResult != 0) {
                AppLogger.w("loadModel 失败, code=$loadResult", LogCategory.TRANSCRIPTION, "ScribeTranscriber")
                // Frees the half-built native engine and zeroes the pointer so the failed object
                // holds no stale handle.
                ScribeEngineNative.freeModel(transcriber.nativePtr)
                transcriber.nativePtr = 0L
                return null
            }
            transcriber.isInitialized = true
            AppLogger.i(LogCategory.TRANSCRIPTION, "Scribe 引擎初始化成功", "ScribeTranscriber")
        } else {
            AppLogger.i(LogCategory.TRANSCRIPTION, "引擎已初始化，跳过重复加载", "ScribeTranscriber")
        }
        cachedTranscriber = transcriber
        return transcriber
    }

    /** Makes a running transcribeAudio return the cancelled result (native code -7). */
    fun cancel() {
        // Does nothing when no initialized engine is cached.
        cachedTranscriber?.takeIf { it.isInitialized }?.let { ScribeEngineNative.cancel(it.nativePtr) }
    }

    /**
     * Blocks the calling thread until the probe finishes: true only for a 16 kHz mono pcm_s16le WAV.
     */
    fun checkAudioFormat(audioPath: String): Boolean = runBlocking {
        appUtil.probeFile(File(audioPath))
    }

    /**
     * Maps the engine reply onto the uniform JSON shape. A null or malformed reply ends in the
     * catch and also becomes failure JSON, so callers only ever get one of the two shapes.
     */
    private fun parseNativeResult(jsonString: String?): String {
        return try {
            val result = gson.fromJson(jsonString, ScribeNativeResult::class.java)

            if (result.code != 0) {
                // Cancellation (-7) gets a fixed marker string in place of the native message, so
                // it can be told apart from real errors.
                val errorMsg = if (result.code == -7) {
                    "__local_transcription_cancelled__"
                } else {
                    result.errorMessage ?: "转录失败"
                }
                AppLogger.w(
                    "本地转录失败: code=${result.code}, error=$errorMsg",
                    LogCategory.TRANSCRIPTION,
                    "LocalTranscriptionEngine"
                )
                return buildFailureJson(errorMsg)
            }

            // A blank payload counts as missing and fails the same way an absent one does.
            val segmentPayload = result.json?.takeIf { it.isNotBlank() }
            if (segmentPayload == null) {
                return buildFailureJson("转录结果为空")
            }

            // A parse that succeeds but yields no segments is still reported as a failure, with
            // the same message as an empty payload.
            val segments = TranscriptParserKt.parseTranscript(segmentPayload)
            if (segments.isEmpty()) {
                AppLogger.w("本地转录失败: 无可用片段", LogCategory.TRANSCRIPTION, "LocalTranscriptionEngine")
                return buildFailureJson("转录结果为空")
            }

            AppLogger.i(
                LogCategory.TRANSCRIPTION,
                "本地转录成功, 片段数=${segments.size}",
                "LocalTranscriptionEngine"
            )

            buildSuccessJson(ArrayList(segments))
        } catch (e: Exception) {
            AppLogger.w("解析转录结果异常: ${e.message}", LogCategory.TRANSCRIPTION, "LocalTranscriptionEngine")
            buildFailureJson("解析转录结果失败: ${e.message}")
        }
    }

    /**
     * The failure JSON keeps an empty segments array and the same three keys as success, e.g.
     * {"transcription_status":"failed","segments":[],"error_message":"转录结果为空"}.
     */
    private fun buildFailureJson(errorMessage: String): String {
        val root = JsonObject().apply {
            addProperty("transcription_status", "failed")
            add("segments", JsonArray())
            addProperty("error_message", errorMessage)
        }
        return gson.toJson(root)
    }

    /**
     * Writes each segment's start, end, text and speaker; error_message is an empty string rather
     * than absent.
     */
    private fun buildSuccessJson(segments: ArrayList<TranscriptSegment>): String {
        val segmentsArray = JsonArray().apply {
            segments.forEach { segment ->
                add(
                    JsonObject().apply {
                        addProperty("start", segment.start)
                        addProperty("end", segment.end)
                        addProperty("text", segment.text)
                        addProperty("speaker", segment.speaker)
                    }
                )
            }
        }

        val root = JsonObject().apply {
            addProperty("transcription_status", "succeeded")
            add("segments", segmentsArray)
            addProperty("error_message", "")
        }
        return gson.toJson(root)
    }

    /**
     * Any exception is turned into failure JSON rather than thrown. Steps run in a fixed order and
     * the first one to fail returns early.
     */
    override fun transcribeAudio(audioPath: String, language: String): String {
        AppLogger.i(
            LogCategory.TRANSCRIPTION,
            "开始本地转录(Scribe), audioPath=$audioPath, language=$language",
            "LocalTranscriptionEngine"
        )

        try {
            // The audio duration is only logged alongside the elapsed time and does not affect the
            // result.
            val audioDurationMs = runBlocking { appUtil.getDurationMs(File(audioPath)) }
            // elapsedRealtime is monotonic, so the measured time is not affected by wall-clock
            // changes during a long run.
            val startMs = SystemClock.elapsedRealtime()
            AppLogger.i(
                LogCategory.TRANSCRIPTION,
                "本地转录输入信息: audioDurationMs=$audioDurationMs, audioDuration=${formatDuration(audioDurationMs)}",
                "LocalTranscriptionEngine"
            )

            // All three model files must be in place (copied from assets when missing); any missing
            // file fails the request.
            val modelsReady = runBlocking { LocalModelCheckContinuation(this@LocalTranscriptionEngineImpl).run() }
            if (!modelsReady) {
                AppLogger.w("模型文件复制失败", LogCategory.TRANSCRIPTION, "LocalTranscriptionEngine")
                return buildFailureJson("模型文件初始化失败")
            }

            val transcriber = ensureEngineLoaded()
            if (transcriber == null) {
                AppLogger.w("转录器初始化失败", LogCategory.TRANSCRIPTION, "LocalTranscriptionEngine")
                return buildFailureJson("转录引擎初始化失败")
            }

            val audioMatched = checkAudioFormat(audioPath)
            if (!audioMatched) {
                AppLogger.e("音频格式不符合要求", LogCategory.TRANSCRIPTION, "LocalTranscriptionEngine")
                return buildFailureJson("音频格式不符合要求，需要 16kHz/mono/pcm_s16le WAV")
            }

            // Only a language that normalizes to "zh" keeps punctuation: "zh_CN" becomes "zh" and
            // uses the stored options as they are, while "fr-FR" becomes "fr" and gets a copy of
            // them with enablePunctuation set to false.
            val normalizedLanguage = normalizeLanguage(language)
            val baseOptions = settingsProvider.state
            // 非中文语言关闭标点恢复
            val options = if (!normalizedLanguage.startsWith("zh")) {
                ScribeRuntimeConfig(
                    baseOptions.mobileFastMode,
                    baseOptions.whisperThreads,
                    baseOptions.whisperProcessors,
                    baseOptions.vadMode,
                    baseOptions.vadThreshold,
                    baseOptions.vadMinSpeechMs,
                    baseOptions.vadMinSilenceMs,
                    false,
                    baseOptions.punctuationOnnxProvider,
                    baseOptions.punctuationThreads
                )
            } else {
                baseOptions
            }

            AppLogger.i(
                LogCategory.TRANSCRIPTION,
                "调用 Scribe 转录, normalizedLanguage=$normalizedLanguage, enablePunctuation=${options.enablePunctuation}",
                "LocalTranscriptionEngine"
            )

            // This blocks until the engine finishes or is cancelled through cancel() from another
            // thread.
            val resultJson = transcriber.transcribe(audioPath, normalizedLanguage, options)
            val elapsedMs = SystemClock.elapsedRealtime() - startMs
            AppLogger.i(
                LogCategory.TRANSCRIPTION,
                "本地转录耗时: audioDurationMs=$audioDurationMs, audioDuration=${formatDuration(audioDurationMs)}, transcriptionElapsedMs=$elapsedMs, transcriptionElapsed=${formatDuration(
                    elapsedMs
                )}",
                "LocalTranscriptionEngine"
            )
            return parseNativeResult(resultJson)
        } catch (e: Exception) {
            AppLogger.w("本地转录异常: ${e.message}", LogCategory.TRANSCRIPTION, "LocalTranscriptionEngine")
            // An exception with no message falls back to a generic error text.
            return buildFailureJson(e.message ?: "转录异常")
        }
    }

    companion object {
        /**
         * A negative value prints "unknown". For example, 3,725,000 ms is 3725 s, which prints as
         * "01:02:05", and 65,000 ms prints as "01:05" because hours appear only when non-zero.
         */
        private fun formatDuration(durationMs: Long): String {
            if (durationMs < 0) return "unknown"

            val totalSeconds = durationMs / 1000
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            return if (hours > 0) {
                "%02d:%02d:%02d".format(hours, minutes, seconds)
            } else {
                "%02d:%02d".format(minutes, seconds)
            }
        }

        /**
         * Underscores become hyphens before matching. "ZH_tw" and "EN-us" collapse to "zh" and
         * "en", "pt_BR" becomes "pt", and a bare "DE" becomes "de".
         */
        private fun normalizeLanguage(language: String): String {
            val normalized = language.trim().replace('_', '-')
            return when {
                normalized.startsWith("zh", ignoreCase = true) -> "zh"
                normalized.startsWith("en", ignoreCase = true) -> "en"
                normalized.contains('-') -> normalized.substringBefore('-').lowercase()
                else -> normalized.lowercase()
            }
        }
    }
}
