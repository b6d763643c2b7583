/*
 * Logs the start, then passes each currentPosition value from the playback service to
 * updatePlaybackPosition, and collect suspends until the calling coroutine is cancelled. With no
 * service or no flow, it logs a warning and returns.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

private suspend fun AudioPlayerViewModel.observeServiceState() {
    AppLogger.info(
        LogCategory.UI,
        "[observeServiceState] 启动 currentPosition 收集协程",
        null
    )
    
    val stateFlow = playbackService?.currentPosition
    
    if (stateFlow == null) {
        AppLogger.warn(
            "[observeServiceState] currentPosition StateFlow 为 null！无法收集",
            LogCategory.UI,
            null,
            null
        )
        return
    }
    
    stateFlow.collect {
        updatePlaybackPosition(it)
    }
}
