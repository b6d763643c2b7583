/*
 * When the MediaPlayer finishes a track, stops the internal player's progress ticks, sets its
 * state to COMPLETED, then notifies the state-change handler before the completion callback;
 * either callback may be null and is then skipped.
 */
package com.belnelix.app.service;

import android.media.MediaPlayer;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

public final class InternalPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlaybackService.InternalPlayer internalPlayer;

    public InternalPlayerCompletionListener(PlaybackService.InternalPlayer internalPlayer) {
        this.internalPlayer = internalPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        AppLogger.info(LogCategory.AUDIO, "音频播放完成", "InternalPlayer");
        PlaybackService.InternalPlayer player = this.internalPlayer;
        // Pending progress ticks are removed first so that no queued tick runs after completion.
        player.handler.removeCallbacks(player.progressRunnable);
        PlaybackState state = player.state = PlaybackState.COMPLETED;
        PlaybackStateHandler onStateChanged = player.onStateChanged;
        if (onStateChanged != null) {
            onStateChanged.invoke(state);
        }
        kotlin.jvm.functions.Function0 onCompletion = player.onCompletion;
        if (onCompletion != null) {
            onCompletion.invoke();
        }
    }
}
