/*
 * Forwards player callbacks into PlaybackService state flows, and type decides the payload. Type 0
 * takes a Long position and writes it to positionState. Any other type takes a PlaybackState and
 * stores in playingState whether it equals PLAYING. A payload of the wrong class throws
 * ClassCastException.
 */
package com.belnelix.app.service;

import kotlin.jvm.functions.Function1;
import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class PlaybackStateHandler implements Function1 {
    public final int type;
    public final PlaybackService service;

    public PlaybackStateHandler(PlaybackService service, int type) {
        this.type = type;
        this.service = service;
    }

    @Override
    public final Object invoke(Object obj) {
        LogCategory category = LogCategory.AUDIO;
        PlaybackService service = this.service;
        switch (this.type) {
            case 0: {
                Long l = (Long) obj;
                long longValue = l;
                MutableStateFlow positionState = service.positionState;
                positionState.setValue(l);
                // The logged flow value is read back after setting it, so the log shows what the
                // flow holds.
                AppLogger.debug(category, "[StateFlow] 位置更新: " + longValue + " ms, _currentPosition.value="
                        + positionState.getValue(), "PlaybackService");
                return Unit.INSTANCE;
            }
            default: {
                PlaybackState playbackState = (PlaybackState) obj;
                boolean z = playbackState == PlaybackState.PLAYING;
                service.playingState.setValue(z);
                AppLogger.debug(category, "[StateFlow] 播放状态变化: " + playbackState + ", _isPlaying.value=" + z,
                        "PlaybackService");
                // The notification is refreshed only for PLAYING or PAUSED; any other state sets
                // playingState to false and leaves the notification as it was.
                if (playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.PAUSED) {
                    service.updateNotification(z);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
