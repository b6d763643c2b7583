/*
 * Runs FFmpegKit and FFprobeKit on audio files. It can convert input to 16 kHz mono PCM WAV or 128
 * kbps MP3, or inspect a file into an AudioValidationResult. Each suspend method starts an
 * asynchronous session and suspends until the completion callback resumes it, so conversion and
 * probe failures come back as values rather than thrown exceptions. probeFile and getDurationMs
 * both reuse validateFile, which runs local existence and size checks before ffprobe and passes
 * ffprobe's JSON to parseProbeResult. createTempFile supplies scratch files in a temp folder under
 * the app cache directory.
 */
package com.belnelix.app.util

import android.content.Context
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.ReturnCode
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject

class MediaFileProcessor @Inject constructor(
    @ApplicationContext private val context: Context
) {

    companion object {
        /**
         * Swallows any exception and ignores delete's boolean result, so callers cannot tell
         * whether the file is still there.
         */
        fun deleteQuietly(file: File) {
            try {
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
            }
        }
    }

    fun createTempFile(extension: String): File {
        val cacheDir = File(context.cacheDir, "temp")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // Any IOException, including one caused by a temp directory that mkdirs failed to create,
        // is rethrown as IllegalStateException with the original as its cause.
        return try {
            // Creates an empty file right away, named like temp_<random>.wav for extension "wav".
            File.createTempFile("temp_", ".$extension", cacheDir)
        } catch (e: IOException) {
            throw IllegalStateException("创建临时文件失败: ${e.message}", e)
        }
    }

    suspend fun convertToWav(inputFile: File, outputFile: File): Result<File> {
        return suspendCancellableCoroutine<Result<File>> { continuation ->
            val inputPath = quoteShellArg(inputFile.absolutePath)
            val outputPath = quoteShellArg(outputFile.absolutePath)
            // Resamples to 16000 Hz, downmixes to one channel and encodes 16-bit signed
            // little-endian PCM; -y overwrites an existing output, such as an empty file from
            // createTempFile, without prompting.
            val command =
                "-i $inputPath -ar 16000 -ac 1 -c:a pcm_s16le -y $outputPath"

            // The callback runs once the session ends; a null return code is reported as -1 in the
            // failure message.
            FFmpegKit.executeAsync(command) { session ->
                val returnCode = session.returnCode
                val success = ReturnCode.isSuccess(returnCode)
                continuation.resume(
                    if (success) {
                        Result.success(outputFile)
                    } else {
                        Result.failure(IllegalStateException("ffmpeg returnCode=${returnCode?.value ?: -1}"))
                    }
                )
            }
        }
    }

    /**
     * Returns the isStandardWav16kMono flag of the full validation, so a missing or unreadable
     * file is decided by that flag on the failure result.
     */
    suspend fun probeFile(file: File): Boolean {
        return validateFile(file).isStandardWav16kMono
    }

    suspend fun getDurationMs(file: File): Long {
        val probeResult = validateFile(file)
        // Any non-positive duration becomes -1; for example, a missing ffprobe duration parses to
        // -1000 ms and is returned as -1.
        return probeResult.durationMs.takeIf { it > 0 } ?: -1
    }

    suspend fun convertToMp3(
        inputFile: File,
        outputFile: File
    ): Result<File> {
        return suspendCancellableCoroutine<Result<File>> { continuation ->
            val inputPath = quoteShellArg(inputFile.absolutePath)
            val outputPath = quoteShellArg(outputFile.absolutePath)
            // Encodes with libmp3lame at a constant 128 kbps and overwrites the output with -y;
            // failures are reported the same way as in convertToWav.
            val command =
                "-i $inputPath -codec:a libmp3lame -b:a 128k -y $outputPath"

            FFmpegKit.executeAsync(command) { session ->
                val returnCode = session.returnCode
                val success = ReturnCode.isSuccess(returnCode)

                continuation.resume(
                    if (success) {
                        Result.success(outputFile)
                    } else {
                        Result.failure(IllegalStateException("ffmpeg returnCode=${returnCode?.value ?: -1}"))
                    }
                )
            }
        }
    }

    /**
     * Missing and empty files are rejected locally with distinct reasons, without starting
     * ffprobe.
     */
    suspend fun validateFile(file: File): AudioValidationResult {
        if (!file.exists()) {
            val missingFileResult = AudioValidationResult(
                filePath = file.absolutePath,
                fileSizeBytes = 0L,
                failureReason = "file_not_found",
                failureDetail = "file does not exist"
            )
            return missingFileResult
        }

        if (file.length() <= 0L) {
            val emptyFileResult = AudioValidationResult(
                filePath = file.absolutePath,
                fileSizeBytes = file.length(),
                failureReason = "file_empty",
                failureDetail = "file length is 0"
            )
            return emptyFileResult
        }

        return suspendCancellableCoroutine { continuation ->
            val inputPath = quoteShellArg(file.absolutePath)
            val command =
                "-v quiet -print_format json -show_format -show_streams $inputPath"

            FFprobeKit.executeAsync(command) { session ->
                val returnCode = session.returnCode
                if (!ReturnCode.isSuccess(returnCode)) {
                    val probeFailureResult = AudioValidationResult(
                        filePath = file.absolutePath,
                        fileSizeBytes = file.length(),
                        failureReason = "ffprobe_failed",
                        failureDetail = "ffprobe returnCode=${returnCode?.value ?: -1}"
                    )
                    continuation.resume(probeFailureResult)
                    // Returning after resume keeps each path to a single resume; a second resume
                    // on the same continuation would throw.
                    return@executeAsync
                }

                // Null output becomes an empty string, so it takes the blank-output failure path.
                val outputText = session.output.orEmpty().trim()
                if (outputText.isBlank()) {
                    val missingOutputResult = AudioValidationResult(
                        filePath = file.absolutePath,
                        fileSizeBytes = file.length(),
                        failureReason = "ffprobe_failed",
                        failureDetail = "ffprobe output is blank"
                    )
                    continuation.resume(missingOutputResult)
                    return@executeAsync
                }

                // Parse errors are caught and turned into a result; an exception escaping the
                // callback would leave the coroutine suspended forever.
                try {
                    continuation.resume(
                        parseProbeResult(
                            file = file,
                            probeJson = outputText
                        )
                    )
                } catch (e: Exception) {
                    val failure = AudioValidationResult(
                        filePath = file.absolutePath,
                        fileSizeBytes = file.length(),
                        failureReason = "ffprobe_failed",
                        failureDetail = "parse probe json failed: ${e.message ?: "unknown_error"}"
                    )
                    continuation.resume(failure)
                }
            }
        }
    }

    private fun parseProbeResult(
        file: File,
        probeJson: String
    ): AudioValidationResult {
        val root = JSONObject(probeJson)
        val format = root.optJSONObject("format")
        val formatName = format?.optString("format_name").orEmpty()
        // ffprobe may give the duration as a string or a number; "12.345" becomes 12.345 s, then
        // 12345 ms below.
        val durationSeconds = when (val rawDuration = format?.opt("duration")) {
            is Number -> rawDuration.toDouble()
            is String -> rawDuration.toDoubleOrNull() ?: -1.0
            else -> -1.0
        }
        // A missing or unparsable duration stays at -1.0 seconds, which becomes -1000 ms and fails
        // the duration check.
        val durationMs = (durationSeconds * 1000.0).toLong()
        val bitRate = when (val rawBitRate = format?.opt("bit_rate")) {
            is Number -> rawBitRate.toLong()
            is String -> rawBitRate.toLongOrNull()
            else -> null
        }
        val streams = root.optJSONArray("streams") ?: JSONArray()
        var audioStream: JSONObject? = null
        // Only the first stream with codec_type "audio" is kept; later audio streams are ignored.
        for (index in 0 until streams.length()) {
            val stream = streams.optJSONObject(index) ?: continue
            if (stream.optString("codec_type") == "audio") {
                audioStream = stream
                break
            }
        }
        val hasAudioStream = audioStream != null
        val audioCodec = audioStream?.optString("codec_name")?.takeIf(String::isNotBlank)
        val sampleRate = when (val rawSampleRate = audioStream?.opt("sample_rate")) {
            is Number -> rawSampleRate.toInt()
            is String -> rawSampleRate.toIntOrNull()
            else -> null
        }
        val channels = when (val rawChannels = audioStream?.opt("channels")) {
            is Number -> rawChannels.toInt()
            is String -> rawChannels.toIntOrNull()
            else -> null
        }
        val fileSizeBytes = file.length()
        // WAV 数据量按去掉 44 字节文件头计算
        val audioPayloadBytes = if (formatName.contains("wav", ignoreCase = true)) {
            (fileSizeBytes - 44L).coerceAtLeast(0L)
        } else {
            fileSizeBytes
        }
        val isDecodable = hasAudioStream &&
            durationMs > 0L &&
            audioPayloadBytes > 0L &&
            !audioCodec.isNullOrBlank()
        // The checks run in the same order as isDecodable's terms, so only the first failing one
        // is reported, and the reason is null exactly when isDecodable is true.
        val failureReason = when {
            !hasAudioStream -> "missing_audio_stream"
            durationMs <= 0L -> "invalid_duration"
            audioPayloadBytes <= 0L -> "missing_audio_payload"
            audioCodec.isNullOrBlank() -> "missing_audio_codec"
            else -> null
        }

        val validationResult = AudioValidationResult(
            filePath = file.absolutePath,
            fileSizeBytes = fileSizeBytes,
            formatName = formatName,
            codecName = audioCodec,
            durationMs = durationMs,
            hasAudioStream = hasAudioStream,
            isDecodable = isDecodable,
            sampleRate = sampleRate,
            channels = channels,
            bitRate = bitRate,
            dataBytes = audioPayloadBytes,
            failureReason = failureReason,
            failureDetail = buildString {
                // The detail summary is filled in even on success, with -1 or "unknown" standing
                // for values ffprobe did not report.
                append("format=")
                append(formatName.ifBlank { "unknown" })
                append(" codec=")
                append(audioCodec ?: "unknown")
                append(" durationMs=")
                append(durationMs)
                append(" sampleRate=")
                append(sampleRate ?: -1)
                append(" channels=")
                append(channels ?: -1)
                append(" bitRate=")
                append(bitRate ?: -1L)
                append(" dataBytes=")
                append(audioPayloadBytes)
                append(" hasAudioStream=")
                append(hasAudioStream)
                append(" isDecodable=")
                append(isDecodable)
            }
        )
        return validationResult
    }

    // 用单引号包裹参数，内部单引号转义为 '\''
    private fun quoteShellArg(value: String): String {
        // Ends the quoted string, adds an escaped quote and reopens it, so it's becomes 'it'\''s'
        // once wrapped.
        val escaped = value.replace("'", "'\\''")
        return "'$escaped'"
    }
}
