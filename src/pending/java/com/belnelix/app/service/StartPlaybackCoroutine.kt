/*
 * Starts playing a file from a PlaybackService. It records the path, posts a "playing"
 * notification while promoting the service to the foreground, and prepares internalPlayer. It then
 * installs a callback carrying the start position, flags playing and starts a once-per-second
 * loop. Any exception is logged and the service stops itself.
 */
package com.belnelix.app.service

import android.content.pm.ServiceInfo
import androidx.core.app.ServiceCompat
import com.belnelix.app.direct.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 协程方式启动播放
 */
internal suspend fun PlaybackService.startPlaybackCoroutine(recordingId: Long, filePath: String, startPositionMs: Long) {
    try {
        currentFilePath = filePath

        val notification = buildNotification(
            strings.StringResolver.getString(this, R.string.notification_playback_title),
            strings.StringResolver.getString(this, R.string.notification_playback_playing),
            isPlaying = true
        )

        // From Android 14 the foreground service type is passed explicitly, here media playback.
        // Older versions use the plain call with the same id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceCompat.startForeground(
                this,
                1002,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            startForeground(1002, notification)
        }

        // If internalPlayer is null, the safe call skips prepare and the code continues.
        internalPlayer?.prepare(filePath)

        resetCallbacks(StartPositionCallback(startPositionMs, this))

        isPlayingState.value = true
        updateNotification(true)
        // Cancelling the previous job first keeps only one loop running per service.
        playbackJob?.cancel()
        playbackJob = serviceScope.launch {
            // The body only waits; the loop ends when the job or serviceScope is cancelled.
            while (isActive) {
                delay(1000L)
            }
        }

        applog.AppLogger.info(
            logging.LogCategory.AUDIO,
            "播放已开始: recordingId=$recordingId, filePath=$filePath, startPositionMs=$startPositionMs",
            "PlaybackService"
        )
    } catch (e: Exception) {
        applog.AppLogger.error(
            logging.LogCategory.format("启动播放失败"),
            logging.LogCategory.AUDIO,
            "PlaybackService",
            e
        )
        stopSelf()
    }
}
