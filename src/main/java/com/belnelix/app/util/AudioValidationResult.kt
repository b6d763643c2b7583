/*
 * Records what probing one audio file found: container format, codec, stream layout, duration and
 * payload size, plus an optional failure reason and detail. The two derived checks build on each
 * other. isUsable needs a decodable audio stream with positive duration, payload and file size,
 * and isStandardWav16kMono adds the requirement for 16 kHz mono pcm_s16le WAV.
 * computeFailureReason explains a rejected result as codes, and toLogSummary prints the fields on
 * one line.
 */
package com.belnelix.app.util

data class AudioValidationResult(
    val filePath: String,
    val fileSizeBytes: Long,
    val formatName: String = "",
    val codecName: String? = null,
    val durationMs: Long = 0,
    val hasAudioStream: Boolean = false,
    val isDecodable: Boolean = false,
    val sampleRate: Int? = null,
    val channels: Int? = null,
    val bitRate: Long? = null,
    val dataBytes: Long = 0,
    val failureReason: String? = null,
    val failureDetail: String? = null,
) {
    val isUsable: Boolean
        get() = hasAudioStream && isDecodable && durationMs > 0 && dataBytes > 0 && fileSizeBytes > 0

    val isStandardWav16kMono: Boolean
        get() = isUsable &&
            formatName.endsWith("wav", ignoreCase = true) &&
            codecName == "pcm_s16le" &&
            sampleRate == 16_000 &&
            channels == 1

    companion object {
        /**
         * A failureReason that is already set is returned unchanged. Otherwise each failed check
         * adds a code in field order, joined by commas. If every check passes, as for a valid 16
         * kHz mono WAV, the answer falls back to format_mismatch.
         */
        fun computeFailureReason(result: AudioValidationResult): String {
            val formatLabel = result.formatName
            result.failureReason?.let { return it }
            val issues = buildList {
                if (result.fileSizeBytes <= 0) add("file_empty")
                if (!result.hasAudioStream) add("missing_audio_stream")
                // format_not_wav is only checked when the format name is not blank, so the two
                // codes never appear together.
                if (formatLabel.isBlank()) add("format_unknown")
                else if (!formatLabel.endsWith("wav", ignoreCase = true)) add("format_not_wav")
                when (result.codecName) {
                    null -> add("missing_audio_codec")
                    "pcm_s16le" -> Unit
                    else -> add("codec_not_pcm_s16le")
                }
                when (result.sampleRate) {
                    null -> add("sample_rate_missing")
                    16_000 -> Unit
                    else -> add("sample_rate_mismatch")
                }
                when (result.channels) {
                    null -> add("channel_count_missing")
                    1 -> Unit
                    else -> add("channel_count_mismatch")
                }
                if (!result.isDecodable) add("not_decodable")
                if (result.durationMs <= 0) add("invalid_duration")
                if (result.dataBytes <= 0) add("missing_audio_payload")
            }
            return issues.distinct().joinToString(",").ifEmpty { "format_mismatch" }
        }
    }

    /** One-line summary of the validation result. */
    fun toLogSummary(): String = buildString {
        append("format=").append(formatName)
        append(" codec=").append(codecName ?: "unknown")
        append(" durationMs=").append(durationMs)
        // A missing sample rate or channel count prints as -1.
        append(" sampleRate=").append(sampleRate ?: -1)
        append(" channels=").append(channels ?: -1)
        append(" dataBytes=").append(dataBytes)
        append(" reason=").append(failureReason ?: "ok")
        append(" detail=").append(failureDetail ?: "")
    }
}
