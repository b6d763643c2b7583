/*
 * Polls the internal player's MediaPlayer for its position while it plays. Each position in
 * milliseconds goes to onPositionChanged when one is set, and the runnable reposts itself on the
 * player's handler every 100 ms.
 */
package com.belnelix.app.service;

import android.media.MediaPlayer;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

public final class ProgressRunnable implements Runnable {
    public final PlaybackService.InternalPlayer internalPlayer;

    public ProgressRunnable(PlaybackService.InternalPlayer internalPlayer) {
        this.internalPlayer = internalPlayer;
    }

    @Override
    public final void run() {
        PlaybackService.InternalPlayer player = this.internalPlayer;
        MediaPlayer mediaPlayer = player.mediaPlayer;
        // When the MediaPlayer is null or not playing, nothing is reposted, so polling stops until
        // this runnable is posted again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            long position = mediaPlayer.getCurrentPosition();
            String message = "[InternalPlayer-progressRunnable] 触发回调: position=" + position
                    + ", onPositionChanged=" + player.onPositionChanged;
            LogCategory category = LogCategory.AUDIO;
            AppLogger.debug(category, message, "PlaybackService");
            PlaybackStateHandler onPositionChanged = player.onPositionChanged;
            if (onPositionChanged != null) {
                onPositionChanged.invoke(position);
            }
            AppLogger.debug(category, "播放进度更新: " + position + " ms", "InternalPlayer");
            player.handler.postDelayed(this, 100L);
        }
    }
}
