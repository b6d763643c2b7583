/*
 * Cancels an active recording without keeping it. run cancels the service's timer job and stops
 * the recorder. It then deletes the matching database row and the file at the tracker's path,
 * clears the saved recording state, emits an idle event and resets the tracker. Last, it takes the
 * service out of the foreground and stops it. Any exception falls back to
 * RecordingService.stopRecording before the service is stopped.
 */
package com.belnelix.app.service

import android.app.Service.STOP_FOREGROUND_REMOVE
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * 录音取消流程
 *
 * 职责：停止录音（不保存）→ 删除文件和数据库记录 → 通知 UI → 停止服务
 */
internal class CancelRecordingRoutine(
    private val service: RecordingService
) {
    private companion object {
        private const val MODULE = "RecordingService"
    }

    suspend fun run() {
        try {
            val recordingId = service.recordingTracker.currentDurationMs()
            val filePath = service.recordingTracker.filePath.first()

            // Cancelling and nulling the timer job first keeps it from ticking while the rest of
            // the teardown runs.
            service.timerJob?.cancel()
            service.timerJob = null

            // The recorder is stopped before the file is deleted, so nothing is still writing to
            // it.
            service.audioRecorder.stopRecording()

            if (recordingId > 0) {
                withContext(Dispatchers.IO) {
                    val recording = service.recordingRepository.recordingDao.getRecordingById(recordingId)
                    if (recording != null) {
                        service.recordingRepository.delete(recording)
                        AppLogger.debug(LogCategory.AUDIO, "已删除录音记录: $recordingId", MODULE)
                    }
                }
            }

            if (filePath != null) {
                // A failed file deletion is only logged, so the state clearing and service
                // shutdown below still run.
                try {
                    val file = File(filePath)
                    if (file.exists()) {
                        file.delete()
                        AppLogger.debug(LogCategory.AUDIO, "已删除录音文件: $filePath", MODULE)
                    }
                } catch (e: Exception) {
                    AppLogger.error(
                        LogCategory.format("删除录音文件失败"),
                        LogCategory.AUDIO, MODULE, e
                    )
                }
            }

            service.recordingStateDataStore.clearRecordingState()
            service.recordingTracker.emitEvent(PlaybackEventIdle)
            service.recordingTracker.reset()
            service.stopForeground(STOP_FOREGROUND_REMOVE)
            service.stopSelf()

            AppLogger.info(LogCategory.AUDIO, "录音已取消", MODULE)
        } catch (e: Exception) {
            AppLogger.error(LogCategory.format("取消录音失败"), LogCategory.AUDIO, MODULE, e)
            RecordingService.stopRecording(service)
            service.stopForeground(STOP_FOREGROUND_REMOVE)
            service.stopSelf()
        }
    }
}
