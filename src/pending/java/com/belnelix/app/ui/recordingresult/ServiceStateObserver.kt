/*
 * Feeds the playback service's isPlaying flow into a ServiceStateCollector bound to the view
 * model, logging a warning and returning early when no service or flow is available.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

class ServiceStateObserver(
    private val viewModel: AudioPlayerViewModel,
) {
    suspend fun observe() {
        AppLogger.debug(LogCategory.UI, "[observeServiceState] 启动 isPlaying 收集协程", null)
        val flow = viewModel.playbackService?.isPlaying
        if (flow == null) {
            AppLogger.warn("[observeServiceState] isPlaying StateFlow 为 null！无法收集", LogCategory.UI)
            return
        }
        flow.collect(ServiceStateCollector(viewModel, 1))
    }
}
