/*
 * On a MediaPlayer error, logs the what and extra codes, stops progress ticks and sets the player
 * state to ERROR. It then notifies the optional state handler and then the optional error
 * callback, which gets the same message text that was logged.
 */
package com.belnelix.app.service;

import android.media.MediaPlayer;

import kotlin.jvm.functions.Function1;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

public final class InternalPlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final PlaybackService.InternalPlayer internalPlayer;

    public InternalPlayerErrorListener(PlaybackService.InternalPlayer internalPlayer) {
        this.internalPlayer = internalPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        String message = "播放错误: what=" + what + ", extra=" + extra;
        AppLogger.error(message, LogCategory.AUDIO, "InternalPlayer", null, 4);
        PlaybackService.InternalPlayer player = this.internalPlayer;
        player.handler.removeCallbacks(player.progressRunnable);
        PlaybackState state = player.state = PlaybackState.ERROR;
        PlaybackStateHandler onStateChanged = player.onStateChanged;
        if (onStateChanged != null) {
            onStateChanged.invoke(state);
        }
        Function1 onError = player.onError;
        if (onError != null) {
            onError.invoke(message);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
