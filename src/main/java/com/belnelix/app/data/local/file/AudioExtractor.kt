/*
 * Turns a video file into an audio-only file and reports its duration and size. extractAudio first
 * tries a stream copy. extractAudioTrack takes the first track whose MIME starts with audio/,
 * copies its samples unchanged into an MPEG-4 container, and throws on any problem. On a throw,
 * the partial output is deleted and transcodeWithFfmpeg re-encodes the input to AAC through
 * FFmpegKit's async callback, which is bridged into a suspend call. Both paths build
 * ExtractedAudioInfo by reading the finished output file.
 */
package com.belnelix.app.data.local.file

import com.belnelix.app.logging.AppLogger
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.arthenica.ffmpegkit.FFmpegKit
import com.belnelix.app.logging.LogCategory
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 音频提取：用 MediaExtractor/MediaMuxer 优先提取, 失败回退到 FFmpeg 转码。
 */
class AudioExtractor @Inject constructor(
    private val audioFileHelper: AudioFileHelper,
) {

    /**
     * 从视频中提取音频。
     * 优先使用 MediaExtractor/MediaMuxer（无转码，速度快），失败时回退到 FFmpeg 转码。
     * @param videoFile  视频文件临时路径
     * @param outputFile 音频输出路径（由调用方指定）
     */
    suspend fun extractAudio(videoFile: File, outputFile: File): Result<ExtractedAudioInfo> {
        // runCatching turns every exception from the copy path, including a missing audio track or
        // zero samples, into a failed Result, so the FFmpeg fallback below runs instead of the
        // exception propagating.
        val extractResult = runCatching { extractAudioTrack(videoFile, outputFile) }
        if (extractResult.isSuccess) {
            val path = outputFile.absolutePath
            return Result.success(
                ExtractedAudioInfo(
                    outputFile = outputFile,
                    durationMs = AudioFileHelper.getAudioDurationMs(path),
                    fileSize = outputFile.length(),
                ),
            )
        }
        AppLogger.log(
            "MediaMuxer 提取失败，使用 FFmpeg 兜底: ${videoFile.absolutePath}",
            LogCategory.AUDIO, throwable = extractResult.exceptionOrNull(),
        )
        // Removes whatever the muxer may have partly written before FFmpeg writes to the same
        // path.
        outputFile.delete()
        return transcodeWithFfmpeg(videoFile, outputFile)
    }

    /** MediaExtractor + MediaMuxer 直接复制音轨到 MPEG-4 容器，无转码，速度快；不支持时抛异常由上层回退 */
    @Throws(IOException::class)
    private fun extractAudioTrack(videoFile: File, outputFile: File) {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(videoFile.absolutePath)
            // Scans tracks in index order and keeps only the first audio one, so a video with
            // several audio tracks yields just the first.
            val audioTrackIndex = (0 until extractor.trackCount).firstOrNull { index ->
                extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME)
                    ?.startsWith("audio/") == true
            } ?: throw IllegalStateException("视频中未找到音频轨")

            // A track must be selected before readSampleData, otherwise the extractor has nothing
            // to read.
            extractor.selectTrack(audioTrackIndex)
            val format = extractor.getTrackFormat(audioTrackIndex)
            val mime = format.getString(MediaFormat.KEY_MIME)
                ?: throw IllegalStateException("音频轨 MIME 缺失")
            check(mime.startsWith("audio/")) { "音频轨 MIME 非法: $mime" }

            muxer = MediaMuxer(outputFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // addTrack has to come before start(), because the muxer accepts no new tracks once
            // started.
            val muxerTrackIndex = muxer.addTrack(format)
            muxer.start()

            // KEY_MAX_INPUT_SIZE is optional in a track format, so getInteger may throw;
            // runCatching then falls back to 256 * 1024 = 262144 bytes, and this one direct buffer
            // is reused for every sample.
            val inputBufferSize = runCatching { format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) }
                .getOrNull() ?: (256 * 1024)
            val buffer = ByteBuffer.allocateDirect(inputBufferSize)
            val bufferInfo = MediaCodec.BufferInfo()
            var samplesWritten = 0
            while (true) {
                // A negative size means the selected track has no more samples, which ends the
                // loop.
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                bufferInfo.offset = 0
                bufferInfo.size = size
                // Timestamps and flags such as sync frames are copied straight from the extractor,
                // so the output keeps the source timing.
                bufferInfo.presentationTimeUs = extractor.sampleTime
                bufferInfo.flags = extractor.sampleFlags
                muxer.writeSampleData(muxerTrackIndex, buffer, bufferInfo)
                extractor.advance()
                samplesWritten++
            }
            // A track that yields no samples counts as a failure, so the caller falls back to
            // FFmpeg rather than returning an empty file.
            if (samplesWritten == 0) throw IllegalStateException("未写入任何音频样本")
            muxer.stop()
        } finally {
            // Covers the paths that throw before the stop above; after a normal stop, a second
            // stop may throw, which runCatching swallows, and release still runs for both objects.
            runCatching { muxer?.stop() }
            runCatching { muxer?.release() }
            runCatching { extractor.release() }
        }
    }

    /**
     * 用 FFmpeg 转码兜底路径。`-vn` 去视频轨，`-c:a aac` 编码为 AAC，`-b:a 192k` 指定码率。
     * 路径中的单引号会被转义后再放入单引号内。
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun transcodeWithFfmpeg(videoFile: File, outputFile: File): Result<ExtractedAudioInfo> = suspendCancellableCoroutine { cont ->
        val inPath = videoFile.absolutePath.replace("'", "'\\''")
        // Shell-style quoting turns each ' into '\'' (close quote, escaped quote, reopen), so a
        // path a'b is passed as 'a'\''b' inside the quotes below.
        val outPath = outputFile.absolutePath.replace("'", "'\\''")
        // -y lets FFmpeg overwrite an existing output file without prompting.
        val command = "-i '$inPath' -vn -c:a aac -b:a 192k -y '$outPath'"
        // The callback runs when the session ends. Each branch resumes the continuation exactly
        // once, and any exception while reading the result becomes a failure instead of leaving
        // the coroutine suspended.
        FFmpegKit.executeAsync(command) { session ->
            try {
                val code = session.returnCode
                if (code.isValueSuccess) {
                    val path = outputFile.absolutePath
                    cont.resume(
                        Result.success(
                            ExtractedAudioInfo(
                                outputFile = outputFile,
                                durationMs = AudioFileHelper.getAudioDurationMs(path),
                                fileSize = outputFile.length(),
                            ),
                        ),
                    )
                } else {
                    // Only the last 2000 characters of the session log go into the message,
                    // keeping it bounded for long FFmpeg output.
                    cont.resume(
                        Result.failure(
                            IllegalStateException("FFmpeg 转码失败: returnCode=${code.value}, logs=${session.allLogsAsString?.takeLast(2000)}"),
                        ),
                    )
                }
            } catch (e: Exception) {
                cont.resume(Result.failure(e))
            }
        }
    }
}

/**
 * Result of audio extraction containing the output file and metadata.
 *
 * @property outputFile The extracted audio file
 * @property durationMs Duration in milliseconds
 * @property fileSize File size in bytes
 */
data class ExtractedAudioInfo(
    val outputFile: File,
    val durationMs: Long,
    val fileSize: Long,
)
