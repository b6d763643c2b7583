/*
 * When MediaPlayer finishes preparing, lets the internal player react, sets its state to PREPARED,
 * and then notifies the optional state handler and prepared callback in that order. If play was
 * asked for before preparation ended, playback starts here after those callbacks.
 */
package com.belnelix.app.service;

import android.media.MediaPlayer;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

public final class InternalPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final PlaybackService.InternalPlayer internalPlayer;

    public InternalPlayerPreparedListener(PlaybackService.InternalPlayer internalPlayer) {
        this.internalPlayer = internalPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        AppLogger.info(LogCategory.AUDIO, "音频准备完成", "InternalPlayer");
        PlaybackService.InternalPlayer player = this.internalPlayer;
        // handlePrepared runs before the state becomes PREPARED and before any callback fires.
        player.handlePrepared();
        PlaybackState state = player.state = PlaybackState.PREPARED;
        PlaybackStateHandler onStateChanged = player.onStateChanged;
        if (onStateChanged != null) {
            onStateChanged.invoke(state);
        }
        kotlin.jvm.functions.Function0 onPrepared = player.onPrepared;
        if (onPrepared != null) {
            onPrepared.invoke();
        }
        if (player.playWhenReady) {
            // Cleared before play() so a play that was asked for early starts only once.
            player.playWhenReady = false;
            player.play();
        }
    }
}
