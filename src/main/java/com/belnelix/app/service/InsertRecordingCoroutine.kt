package com.belnelix.app.service

import com.belnelix.app.data.local.database.RecordingEntity

/**
 * 通过录音仓库写入录音记录。
 */
internal suspend fun RecordingService.saveRecording(recording: RecordingEntity) =
    recordingRepository.recordingDao.insertRecording(recording)
