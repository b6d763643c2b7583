package com.belnelix.app.service

import kotlinx.coroutines.flow.first

/**
 * 更新通知（显示录音时长）
 */
class RecordingNotificationCoroutine(private val service: RecordingService) {

    suspend operator fun invoke() {
        val elapsed = service.recordingTracker.elapsedMs.first()
        val isPaused = service.recordingTracker.isPaused.first()
        val duration = service.formatDuration(elapsed)
        val notification = service.buildNotification(duration, isPaused)
        // Reusing the fixed id NOTIFICATION_ID replaces the current notification instead of posting another.
        service.notificationManager.notify(RecordingService.NOTIFICATION_ID, notification)
    }
}
