/*
 * The lookup goes straight to the DAO while the delete goes through the repository; an unknown ID
 * deletes nothing.
 */
package com.belnelix.app.ui.recordingresult

/**
 * 按 ID 查询录音记录，存在时将其删除
 */
private suspend fun RecordingResultViewModel.loadRecording(recordingId: Long) {
    // 从数据库删除录音记录
    recordingRepository.recordingDao.getRecordingById(recordingId)?.let {
        recordingRepository.delete(it)
    }
}
