/*
 * Records 16 kHz mono 16-bit PCM into a WAV file from the microphone and, on Android 10 and later,
 * from other apps' media and game playback through a MediaProjection. startRecording opens the
 * microphone record, resets the shared atomic flags and starts a worker thread that is handed this
 * instance, so the worker and the public methods share records, flags and flows through internal
 * fields. enableInternalAudio only works after startRecording and may swap the microphone out for
 * playback capture; disableInternalAudio or stopRecording undo that. stopRecording tears down
 * internal audio, stops the microphone, waits for the worker, then releases and clears per-session
 * state. The companion writes and patches the 44-byte header and computes a peak level from PCM
 * buffers.
 */
package com.belnelix.app.service

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.os.Build
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 封装 AudioRecord，负责麦克风与系统内部音频的统一采集与状态管理。
 */
class AudioRecorder @Inject constructor() {

    // --- Member Variables (成员变量) ---
    @JvmField internal val isRecording = AtomicBoolean(false)
    @JvmField internal val isPaused = AtomicBoolean(false) // while set, the loop reads on and writes nothing
    /**
     * Null before startRecording, after stopRecording and while suspended for internal audio;
     * resumeMicrophone puts a fresh instance here.
     */
    @JvmField internal var microphoneRecord: AudioRecord? = null
    /**
     * Set while playback capture is active; cleared by disableInternalAudio or by the failure path
     * of enableInternalAudio.
     */
    @JvmField internal var internalRecord: AudioRecord? = null
    /**
     * Kept so it can be stopped, not just dropped, when internal audio is disabled or fails to
     * start.
     */
    private var mediaProjection: MediaProjection? = null
    /**
     * Joined by stopRecording before the microphone record is released.
     */
    private var recordingThread: Thread? = null

    // 状态标志
    @JvmField internal val internalAudioEnabled = AtomicBoolean(false)
    @JvmField internal val internalAudioRequested = AtomicBoolean(false) // 记录用户是否请求过内部音频
    private val microphoneSuspended = AtomicBoolean(false) // 标记麦克风已挂起
    @JvmField internal val shouldUseInternalAudio = AtomicBoolean(false) // 标记是否需要内部音频

    /**
     * Set by startRecording and cleared by stopRecording; within this class it is only stored.
     */
    @JvmField internal var outputFile: File? = null
    /**
     * Replaced with a new AudioCaptureStats on every startRecording; volatile so the new reference
     * is visible to other threads.
     */
    @Volatile
    @JvmField internal var state: AudioCaptureStats = AudioCaptureStats()
    /**
     * Non-null from a successful startRecording until stopRecording.
     */
    @JvmField internal var session: AudioLevelSettings? = null

    // StateFlow for audio level（音频电平）
    private val _audioLevel = MutableStateFlow(0f)
    /**
     * Writable handle for code inside the module; outside callers get the read-only audioLevel.
     */
    @JvmField internal val audioLevelState = _audioLevel
    val audioLevel: StateFlow<Float> = _audioLevel.asStateFlow()
    
    // StateFlow for internal audio state (内部音频状态流)
    private val _internalAudioState = MutableStateFlow(false)
    /**
     * True only between a successful enableInternalAudio and disableInternalAudio.
     */
    val internalAudioState: StateFlow<Boolean> = _internalAudioState.asStateFlow()
    
    // StateFlow for microphone muted state
    private val _microphoneMuted = MutableStateFlow(false)
    /**
     * Writable handle for in-module writers; every assignment in this class sets it to false.
     */
    @JvmField internal val microphoneMutedState = _microphoneMuted
    val microphoneMuted: StateFlow<Boolean> = _microphoneMuted.asStateFlow()

    companion object {
        // With one channel and two bytes per sample this is 32000 bytes of audio per second.
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_MASK = AudioFormat.CHANNEL_IN_MONO
        private const val CHANNEL_COUNT = 1
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        private const val BYTES_PER_SAMPLE = 2
        // PCM data therefore starts at byte 44 of the output file.
        private const val EMPTY_WAV_HEADER_SIZE = 44

        // 最小缓冲区的两倍；查询失败时使用一秒音频的大小
        private fun getBufferSize(): Int {
            val minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_MASK, AUDIO_FORMAT)
            return if (minBufferSize != AudioRecord.ERROR_BAD_VALUE && minBufferSize != AudioRecord.ERROR) {
                // Doubled, so a reported minimum of 1280 bytes becomes 2560.
                minBufferSize * 2
            } else {
                // Used when the size query returns an error code: 2 * 16000 * 2 * 1 = 64000 bytes.
                2 * SAMPLE_RATE * BYTES_PER_SAMPLE * CHANNEL_COUNT
            }
        }

        private fun createInternalAudioRecord(projection: MediaProjection): AudioRecord {
            // Only playback tagged with the media or game usage is captured; other usages are not
            // matched.
            val config = AudioPlaybackCaptureConfiguration.Builder(projection).apply {
                addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                addMatchingUsage(AudioAttributes.USAGE_GAME)
            }.build()
            
            val bufferSize = getBufferSize()
            AppLogger.debug(
                LogCategory.AUDIO,
                "[INT_AUDIO_TRACE] createInternalAudioRecord sampleRate=%s channelMask=%s encoding=%s bufferSize=%s",
                SAMPLE_RATE,
                CHANNEL_MASK,
                AUDIO_FORMAT,
                bufferSize
            )

            // setAudioPlaybackCaptureConfig exists only on the builder; the format uses the same
            // constants as the microphone record so both streams share one sample layout.
            return AudioRecord.Builder()
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(AUDIO_FORMAT)
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(CHANNEL_MASK)
                        .build()
                )
                .setAudioPlaybackCaptureConfig(config)
                .setBufferSizeInBytes(bufferSize)
                .build()
                .also { audioRecord ->
                    val actualFormat = audioRecord.format
                    // Logs the values reported by the built record next to the requested ones
                    // logged above.
                    AppLogger.debug(
                        LogCategory.AUDIO,
                        "[INT_AUDIO_TRACE] createInternalAudioRecord actual sampleRate=%s channelCount=%s channelMask=%s encoding=%s bufferFrames=%s state=%s",
                        audioRecord.sampleRate,
                        actualFormat.channelCount,
                        actualFormat.channelMask,
                        actualFormat.encoding,
                        audioRecord.bufferSizeInFrames,
                        audioRecord.state
                    )
                }
        }

        /**
         * Compute a normalized audio level (0.0 to 1.0) from a buffer of 16-bit PCM data.
         * @param length The valid length of the data in the buffer.
         * @param buffer ByteArray containing 16-bit PCM data (2 bytes per sample)
         */
        @JvmStatic
        fun peakLevel(length: Int, buffer: ByteArray): Float {
            // Clamps to the buffer so an overlong length cannot index past the end.
            val safeLength = min(length, buffer.size)
            var peak = 0
            for (i in 0 until safeLength step 2) {
                // An odd trailing byte has no partner and is skipped.
                if (i + 1 < safeLength) {
                    // Little-endian: the high byte keeps its sign and is shifted, the low byte is
                    // masked to 0..255, and the Short cast restores the sign, so bytes 0x00, 0x80
                    // give -32768.
                    var sample = ((buffer[i + 1].toInt() shl 8) or (buffer[i].toInt() and 0xFF)).toShort().toInt()
                    // abs(-32768) is 32768, so the most negative sample maps to exactly 1.0, while
                    // 0xFF, 0x7F gives 32767 and about 0.99997.
                    sample = kotlin.math.abs(sample)
                    if (sample > peak) peak = sample
                }
            }
            // Map 32768 (full scale) to 1.0
            val normalized = (peak / 32768f)
            // With peak between 0 and 32768 the result already lies in 0..1; empty input returns
            // 0.
            return if (normalized < 0f) 0f else if (normalized > 1f) 1f else normalized
        }

        /** The 44-byte header is written first with a data length of 0; writeWavHeader patches it once it is known. */
        @JvmStatic fun writeEmptyWavHeader(fos: FileOutputStream) {
            // Must be the first write to the stream so PCM data lands after byte 44.
            fos.write(wavHeader(0))
        }

        /**
         * The 44-byte PCM header for [totalAudioLen] bytes of data. Ten seconds of audio gives totalAudioLen 320000
         * and a RIFF size of 320036 (the data plus 44, less the 8 bytes of the "RIFF" id and size field).
         */
        private fun wavHeader(totalAudioLen: Int): ByteArray {
            val header = ByteArray(EMPTY_WAV_HEADER_SIZE)
            // WAV stores multi-byte fields little-endian; this order applies to every put below.
            val bb = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
            bb.putInt(0x46464952) // "RIFF"
            bb.putInt(totalAudioLen + 36)
            bb.putInt(0x45564157) // "WAVE"
            bb.putInt(0x20746d66) // "fmt "
            // Length of the fmt chunk body; the 1 on the next line marks uncompressed PCM.
            bb.putInt(16)
            bb.putShort(1)
            bb.putShort(CHANNEL_COUNT.toShort())
            bb.putInt(SAMPLE_RATE)
            // Byte rate: 16000 * 1 * 2 = 32000.
            bb.putInt(SAMPLE_RATE * CHANNEL_COUNT * BYTES_PER_SAMPLE)
            // Block align: 2 bytes per mono frame.
            bb.putShort((CHANNEL_COUNT * BYTES_PER_SAMPLE).toShort())
            // Bits per sample, matching ENCODING_PCM_16BIT.
            bb.putShort(16)
            bb.putInt(0x61746164) // "data"
            bb.putInt(totalAudioLen)
            return header
        }

        /** Rewrites the 44-byte header in place for [totalAudioLen] bytes of data. */
        @JvmStatic fun writeWavHeader(file: File, totalAudioLen: Int) {
            val header = wavHeader(totalAudioLen)

            // Mode rw creates the file if missing and keeps existing bytes, so only the first 44
            // are overwritten and the PCM data stays.
            val wavRaf = RandomAccessFile(file, "rw")
            try {
                wavRaf.seek(0)
                wavRaf.write(header)
            } finally {
                // Closed in finally so a failed write does not leak the handle.
                wavRaf.close()
            }
        }
    }

    /**
     * 启用内部音频录制（需要 MediaProjection）
     * 
     * @return true 如果成功启用，false 如果失败
     */
    @android.annotation.SuppressLint("NewApi", "MissingPermission")
    @JvmOverloads
    fun enableInternalAudio(mediaProjection: MediaProjection, disableMicrophone: Boolean = true): Boolean {
        AppLogger.debug(
            LogCategory.AUDIO,
            "[INT_AUDIO_TRACE] AudioRecorder.enableInternalAudio isRecording=%s currentInternal=%s disableMicrophone=%s",
            isRecording.get(),
            internalAudioEnabled.get(),
            disableMicrophone
        )
        // Internal audio can only join an active session. Calling it before startRecording
        // returns false.
        if (!isRecording.get()) {
            AppLogger.debug(LogCategory.AUDIO, "[INT_AUDIO_TRACE] AudioRecorder.enableInternalAudio aborted because recorder is not active")
            AppLogger.w("录音未开始，无法启用内部音频", LogCategory.AUDIO)
            return false
        }
        // Repeated calls return true without reopening capture or touching the microphone.
        if (internalAudioEnabled.get()) {
            AppLogger.debug(LogCategory.AUDIO, "[INT_AUDIO_TRACE] AudioRecorder.enableInternalAudio no-op because already enabled")
            AppLogger.w("内部音频已启用", LogCategory.AUDIO)
            return true
        }
        
        // Android 10 (API 29) 才支持 AudioPlaybackCaptureConfiguration
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below API 29 nothing changes: no flags are set and the projection is neither stored
            // nor stopped.
            AppLogger.w("Android 版本低于 10，不支持内部音频录制", LogCategory.AUDIO)
            return false
        }
        
        return try {
            // Stored before anything can throw so the catch block can stop this projection on
            // failure.
            this.mediaProjection = mediaProjection
            internalAudioRequested.set(true) // 标记用户请求了内部音频
            
            if (disableMicrophone) {
                // Runs before the capture record exists, so a failure below goes through
                // resumeMicrophone, which reopens the microphone only if it was suspended.
                suspendMicrophone()
            }
            
            // 启动内部音频录制
            val internalRecord = createInternalAudioRecord(mediaProjection)
            // Assigned before starting so the catch block can release it if startRecording throws.
            this.internalRecord = internalRecord
            internalRecord.startRecording()
            
            // Flags and flows change only after capture has started; on failure they are left
            // untouched.
            this.internalAudioEnabled.set(true)
            this.shouldUseInternalAudio.set(true)
            _internalAudioState.value = true
            _microphoneMuted.value = false
            AppLogger.debug(
                LogCategory.AUDIO,
                "[INT_AUDIO_TRACE] AudioRecorder.enableInternalAudio success shouldUseInternal=%s currentInternal=%s",
                shouldUseInternalAudio.get(),
                internalAudioEnabled.get()
            )
            
            AppLogger.i(LogCategory.AUDIO, "内部音频录制已启用")
            
            true
        } catch (e: Exception) {
            AppLogger.e("[INT_AUDIO_TRACE] AudioRecorder.enableInternalAudio threw exception", LogCategory.AUDIO, throwable = e)
            AppLogger.e("启用内部音频失败", LogCategory.AUDIO, throwable = e)
            // 发生错误时清理资源
            internalRecord?.release()
            internalRecord = null
            this.mediaProjection?.stop()
            this.mediaProjection = null
            // Reopens the microphone only if it was suspended above and recording is still active.
            resumeMicrophone()
            false
        }
    }
    
    /**
     * 禁用内部音频录制
     */
    fun disableInternalAudio(restoreMicrophone: Boolean = true) {
        AppLogger.debug(
            LogCategory.AUDIO,
            "[INT_AUDIO_TRACE] AudioRecorder.disableInternalAudio currentInternal=%s shouldUseInternal=%s",
            internalAudioEnabled.get(),
            shouldUseInternalAudio.get()
        )
        // No-op when internal audio is off, which is also the state after a failed
        // enableInternalAudio.
        if (!internalAudioEnabled.get()) return
        
        // Flags and flows are cleared before the record is stopped and released, so readers see
        // capture as off first.
        shouldUseInternalAudio.set(false)
        internalAudioEnabled.set(false)
        internalAudioRequested.set(false)
        _internalAudioState.value = false
        _microphoneMuted.value = false
        
        try {
            internalRecord?.stop()
            internalRecord?.release()
        } catch (e: Exception) {
            AppLogger.e("释放内部音频资源时出错", LogCategory.AUDIO, throwable = e)
        } finally {
            // Nulled in finally even when stop or release throws, so a later enable does not see
            // the old record.
            internalRecord = null
        }
        
        try {
            // A stopped projection is ended; a later enable needs a new MediaProjection.
            mediaProjection?.stop()
        } catch (e: Exception) {
            AppLogger.e("停止 MediaProjection 时出错", LogCategory.AUDIO, throwable = e)
        } finally {
            mediaProjection = null
        }

        // stopRecording passes false because it stops the microphone itself; resumeMicrophone
        // would also return early once isRecording is cleared.
        if (restoreMicrophone) {
            resumeMicrophone()
        }
        
        AppLogger.i(LogCategory.AUDIO, "内部音频录制已禁用")
    }

/**
 * 暂停麦克风采集以准备内部音频。
 */
    private fun suspendMicrophone() {
        // With no microphone record, for example after a failed resume, there is nothing to
        // suspend and the flag is left as is.
        val record = microphoneRecord ?: return
        if (microphoneSuspended.get()) return
        try {
            record.stop()
            record.release()
            microphoneRecord = null
            microphoneSuspended.set(true)
            AppLogger.debug(LogCategory.AUDIO, "[INT_AUDIO_TRACE] suspendMicrophoneForInternalAudio microphone recorder stopped and released")
        } catch (e: Exception) {
            AppLogger.e("[INT_AUDIO_TRACE] suspendMicrophoneForInternalAudio failed", LogCategory.AUDIO, throwable = e)
            // 即使失败，也要清理引用，避免后续误用
            microphoneRecord = null
            // Marked suspended even on failure so resumeMicrophone will create a new record.
            microphoneSuspended.set(true)
        }
    }

/**
 * 关闭内部音频采集后恢复麦克风。
 */
    private fun resumeMicrophone() {
        // After stopRecording, or when the microphone was never suspended, there is nothing to
        // reopen.
        if (!isRecording.get() || !microphoneSuspended.get()) return
        
        try {
            val bufferSize = getBufferSize()
            // 使用 VOICE_RECOGNITION 音源重新创建麦克风录音器
            val newRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                SAMPLE_RATE,
                CHANNEL_MASK,
                AUDIO_FORMAT,
                bufferSize
            )
            // The constructor can report an initialization failure only through its state, so it
            // is checked explicitly.
            if (newRecord.state != AudioRecord.STATE_INITIALIZED) {
                throw IllegalStateException("恢复麦克风 AudioRecord 初始化失败")
            }
            newRecord.startRecording()
            if (newRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                throw IllegalStateException("恢复麦克风 AudioRecord 开始录音失败")
            }
            
            microphoneRecord = newRecord
            // Cleared only once the new record is recording; on failure the flag stays set so a
            // later call tries again.
            microphoneSuspended.set(false)
            AppLogger.debug(LogCategory.AUDIO, "[INT_AUDIO_TRACE] resumeMicrophoneAfterInternalAudio microphone recorder recreated and started")

        } catch (e: Exception) {
            AppLogger.e("[INT_AUDIO_TRACE] resumeMicrophoneAfterInternalAudio failed", LogCategory.AUDIO, throwable = e)
            microphoneRecord = null // 确保状态正确
        }
    }

/**
 * 初始化录音器并写入音频数据到目标文件。
 */
    fun startRecording(outputFile: File) {
        // Throws rather than restarting, so a second call cannot replace the running thread and
        // records.
        if (isRecording.get()) {
            throw IllegalStateException("Already recording")
        }
        
        this.outputFile = outputFile
        val bufferSize = getBufferSize()
        
        // 初始化麦克风录音器
        val newMicRecord = AudioRecord(
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
            SAMPLE_RATE,
            CHANNEL_MASK,
            AUDIO_FORMAT,
            bufferSize
        )
        // Assigned only after the constructor returns; if the constructor throws, the exception
        // propagates with isRecording still false.
        microphoneRecord = newMicRecord
        
        try {
            if (newMicRecord.state != AudioRecord.STATE_INITIALIZED) {
                throw IllegalStateException("AudioRecord 初始化失败")
            }

            newMicRecord.startRecording()
            if (newMicRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                throw IllegalStateException("AudioRecord 无法开始录音")
            }

            // Set before the thread starts so enableInternalAudio and resumeMicrophone accept
            // calls as soon as the session is live.
            isRecording.set(true)
            
            // 重置内部音频与麦克风状态
            internalAudioEnabled.set(false)
            // Reset here rather than in stopRecording, so each session starts with internal audio
            // off and the microphone unsuspended.
            shouldUseInternalAudio.set(false)
            internalAudioRequested.set(false)
            microphoneSuspended.set(false)
            isPaused.set(false)

            _microphoneMuted.value = false
            // Fresh stats and level settings per session; stopRecording nulls session again.
            state = AudioCaptureStats()
            session = AudioLevelSettings()

            // 启动录音线程
            // The loop (MultiTaskRunnable case 0) mixes in device audio, skips paused reads and rewrites the header every 5 s.
            recordingThread = Thread(MultiTaskRunnable(bufferSize, 0, this)).also {
                it.name = "AudioRecorderThread"
                it.start()
            }

            AppLogger.i(LogCategory.AUDIO, "录音开始: ${outputFile.absolutePath}")
        } catch (e: Exception) {
            // Rolls back so a retry passes the Already recording check; the exception still
            // reaches the caller.
            isRecording.set(false)
            newMicRecord.release()
            microphoneRecord = null
            throw e
        }
    }
    
    /** Pauses the recording: the loop goes on reading and writes nothing until [resume]. */
    fun pause() = isPaused.set(true)

    /**
     * Only clears the flag; pause never stopped the records, so capture continues without a
     * restart.
     */
    fun resume() = isPaused.set(false)

    /**
     * 停止录制
     */
    fun stopRecording() {
        AppLogger.i(LogCategory.AUDIO, "正在停止录音...")
        // Cleared first, so enableInternalAudio is refused and resumeMicrophone returns early
        // during teardown.
        isRecording.set(false)
        
        // 1. 先禁用内部音频，确保 MediaProjection 停止
        disableInternalAudio(restoreMicrophone = false)
        
        // 2. 停止麦克风录音器
        try {
             // Stopped before the join, while release waits until after the thread has exited.
             microphoneRecord?.stop()
        } catch (e: Exception) {
            AppLogger.e("停止麦克风录音时出错", LogCategory.AUDIO, throwable = e)
        }
        
        // 3. 等待录音线程退出
        try {
            // join has no timeout, so this blocks until the thread returns; null when
            // startRecording failed or stop already ran.
            recordingThread?.join()
        } catch (e: InterruptedException) {
            AppLogger.e("等待录音线程结束时被中断", LogCategory.AUDIO, throwable = e)
        }
        
        // 4. 释放资源
        try {
            microphoneRecord?.release()
        } catch (e: Exception) {
            AppLogger.e("释放麦克风资源时出错", LogCategory.AUDIO, throwable = e)
        } finally {
            // Reset even if release throws, so a later startRecording finds no leftover record,
            // thread or session.
            microphoneRecord = null
            recordingThread = null
            session = null
            outputFile = null
            
            // Cleared so a suspension left from internal audio does not carry into the next
            // session.
            microphoneSuspended.set(false)
        }
        
        AppLogger.i(LogCategory.AUDIO, "录音已完全停止")
    }
    
}
