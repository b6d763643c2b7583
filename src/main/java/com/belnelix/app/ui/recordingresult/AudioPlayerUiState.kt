/*
 * Immutable playback screen state whose defaults mean nothing is loaded yet: idle, position and
 * duration zero, no segment selected (index -1), no file and no bound service. It also has a
 * helper that turns milliseconds into clock text.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.model.PlaybackSpeed
import com.belnelix.app.service.PlaybackState

data class AudioPlayerUiState(
    val playbackState: PlaybackState = PlaybackState.IDLE,
    val isPlaying: Boolean = false,
    val currentPosition: Long = 0L,
    @JvmField
    val duration: Long = 0L,
    val progress: Int = 0,
    val speed: PlaybackSpeed = PlaybackSpeed.DEFAULT,
    val autoScrollEnabled: Boolean = true,
    val currentSegmentIndex: Int = -1,
    val recordingId: Long = 0L,
    val filePath: String? = null,
    val isServiceBound: Boolean = false
) {
    companion object {
        /**
         * 格式化时长（00:00）
         */
        fun formatDuration(ms: Long): String {
            // Integer division drops any sub-second part. For example, 3,725,000 ms gives 3725 s,
            // which is 1 h, 2 min and 5 s and prints as 01:02:05, while 65,000 ms has no hours and
            // prints as 01:05.
            val totalSeconds = ms / 1000
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            
            return if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)  // 00:00:00
            } else {
                String.format("%02d:%02d", minutes, seconds)  // 00:00
            }
        }
    }
}
