/*
 * Handles MediaPlayer seek-complete callbacks by writing a debug entry to the audio log category;
 * no playback state is changed.
 */
package com.belnelix.app.service;

import android.media.MediaPlayer;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

public final class InternalPlayerSeekListener implements MediaPlayer.OnSeekCompleteListener {
    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        AppLogger.debug(LogCategory.AUDIO, "跳转完成", "InternalPlayer");
    }
}
