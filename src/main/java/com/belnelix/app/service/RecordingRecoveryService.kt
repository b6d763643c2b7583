/*
 * Checks the saved recording state for a recording left in progress and turns its file back into a
 * usable WAV file. recoverRecording returns RecoveryIdle when there is no saved state. A missing
 * file, or one that holds only the 44-byte header, has its database row removed and the state
 * cleared. Otherwise the header is rewritten from the file length, the duration is derived from
 * the same data size, and the row is marked INTERRUPTED before the state is cleared.
 */
package com.belnelix.app.service

import com.belnelix.app.data.local.database.RecordingCompletionStatus
import com.belnelix.app.data.local.datastore.RecordingStateDataStore
import com.belnelix.app.data.local.datastore.RecordingStateInfo
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

/**
 * 录音恢复服务
 * 职责：检测并恢复进行中的录音
 */
class RecordingRecoveryService @Inject constructor(
    private val repository: RecordingRepository,
    private val stateDataStore: RecordingStateDataStore
) {

    companion object {
        const val UNSET = 0
    }

    /**
     * 检查并恢复进行中的录音
     */
    suspend fun recoverRecording(): RecoveryState {
        AppLogger.debug(LogCategory.AUDIO, "开始检查录音恢复状态...", "RecordingRecoveryService")
        
        // 1. 检查是否有进行中的录音
        val state = stateDataStore.getRecordingState()
        if (state == null) {
            AppLogger.debug(LogCategory.AUDIO, "没有进行中的录音", "RecordingRecoveryService")
            return RecoveryIdle
        }
        
        AppLogger.debug(LogCategory.AUDIO, "发现进行中的录音: recordingId=${state.recordingId}, filePath=${state.filePath}", "RecordingRecoveryService")
        
        // 2. 检查文件是否存在
        val file = File(state.filePath)
        if (!file.exists()) {
            AppLogger.warn("录音文件不存在，清理数据库记录", LogCategory.AUDIO, "RecordingRecoveryService")
            cleanupStaleRecording(state.recordingId)
            return RecoveryFileMissing
        }
        
        // 3. 检查文件是否有数据
        val fileLength = file.length()
        // A file of 44 bytes or less holds at most the header, so there is no audio to keep;
        // cleanupStaleRecording clears the saved state before the file itself is deleted.
        if (fileLength <= 44) {  // 只有 WAV 头部，没有音频数据
            AppLogger.warn("录音文件太小（只有头部），清理记录", LogCategory.AUDIO, "RecordingRecoveryService")
            cleanupStaleRecording(state.recordingId)
            // 删除无数据的文件
            file.delete()
            return RecoveryDone
        }
        
        // 4. 修复 WAV 文件头
        val dataSize = (fileLength - 44).toInt()  // 减去 WAV 头部大小
        val wavHeader = ByteBuffer.wrap(ByteArray(44)).order(ByteOrder.LITTLE_ENDIAN).apply {
            // RIFF header
            putInt(0x46464952)  // "RIFF"
            // For 32,000 data bytes this is 32,036, which is the total length of 32,044 minus the
            // 8 bytes of the RIFF tag and this field.
            putInt(dataSize + 36)  // File size - 8
            putInt(0x45564157)  // "WAVE"
            
            // fmt chunk
            putInt(0x20746d66)  // "fmt "
            putInt(16)  // Chunk size
            putShort(1)  // Audio format (1 = PCM)
            putShort(1)  // Number of channels (1 = mono)
            putInt(16000)  // Sample rate (16kHz)
            putInt(16000 * 2)  // Byte rate (sampleRate * channels * bitsPerSample / 8)
            putShort(2)  // Block align (channels * bitsPerSample / 8)
            putShort(16)  // Bits per sample
            
            // data chunk
            putInt(0x61746164)  // "data"
            putInt(dataSize)  // Data size
        }.array()
        
        // Opening in rw mode and writing at offset 0 replaces only the first 44 bytes in place;
        // the audio after them is left as it is.
        RandomAccessFile(file, "rw").use { raf ->
            raf.seek(0)
            raf.write(wavHeader)
        }
        
        AppLogger.debug(LogCategory.AUDIO, "WAV 文件头已修复，数据大小: $dataSize bytes", "RecordingRecoveryService")
        
        // 5. 计算时长（假设 16kHz 采样率，16位单声道 PCM）
        val bytesPerSecond = 16000 * 1 * 2  // sampleRate * channels * bitsPerSample / 8
        // The product is taken as a Long so dataSize times 1000 cannot overflow an Int; the
        // division truncates, so 32,000 bytes give 1000 ms and 48,050 bytes give 1501 ms.
        val durationMs = (dataSize.toLong() * 1000) / bytesPerSecond
        
        AppLogger.debug(LogCategory.AUDIO, "计算录音时长: ${durationMs}ms", "RecordingRecoveryService")
        
        // 6. 更新数据库记录
        markRecordingInterrupted(state, fileLength, durationMs)
        
        // 7. 清除恢复标记
        stateDataStore.clearRecordingState()
        
        AppLogger.info(LogCategory.AUDIO, "录音已恢复: recordingId=${state.recordingId}", "RecordingRecoveryService")
        
        return RecoveryState.RECOVERED(
            recordingId = state.recordingId,
            filePath = state.filePath,
            duration = durationMs
        )
    }
    
    /**
     * 清理过期的录音记录
     */
    private suspend fun cleanupStaleRecording(recordingId: Long) {
        // Removes the row only if it exists, but clears the saved state in either case so the same
        // recording is not found again.
        val recording = repository.recordingDao.getRecordingById(recordingId)
        if (recording != null) {
            repository.delete(recording)
            AppLogger.debug(LogCategory.AUDIO, "已删除无文件的数据库记录: $recordingId", "RecordingRecoveryService")
        }
        stateDataStore.clearRecordingState()
    }
    
    /**
     * 标记录音为中断状态
     */
    private suspend fun markRecordingInterrupted(
        state: RecordingStateInfo,
        fileSize: Long,
        durationMs: Long
    ) {
        val recording = repository.recordingDao.getRecordingById(state.recordingId)
        // Without a row nothing is updated, yet recoverRecording still clears the state and
        // reports RECOVERED.
        if (recording == null) {
            AppLogger.warn("未找到数据库记录: ${state.recordingId}", LogCategory.AUDIO, "RecordingRecoveryService")
            return
        }
        
        // fileSize is the whole file with the header included, while duration counts only the
        // audio data.
        val restored = recording.copy(
            duration = durationMs,
            fileSize = fileSize,
            completionStatus = RecordingCompletionStatus.INTERRUPTED,
            modifiedAt = System.currentTimeMillis()
        )
        // The copy keeps every other field of the stored row and replaces only the duration, size,
        // status and modification time.
        repository.update(restored)
        
        AppLogger.debug(LogCategory.AUDIO, "数据库记录已更新为 INTERRUPTED", "RecordingRecoveryService")
    }
    
}
