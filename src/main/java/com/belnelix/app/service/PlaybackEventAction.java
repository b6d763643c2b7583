/*
 * Wraps a deferred playback command on a PlaybackService as a Function0, and the constructor used
 * decides whether it only seeks or seeks and then plays. Both actions read service.internalPlayer
 * when invoked, skip it when it is null, and return Unit.
 */
package com.belnelix.app.service;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class PlaybackEventAction implements Function0 {
    public final int action;
    public final long positionMs;
    public final PlaybackService service;

    /**
     * Position-first order builds action 1: it seeks only when positionMs is above 0, then starts
     * playback, so a position of 0 plays without seeking.
     */
    public PlaybackEventAction(long positionMs, PlaybackService service) {
        this.action = 1;
        this.positionMs = positionMs;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                PlaybackService.InternalPlayer player = this.service.internalPlayer;
                if (player != null) {
                    player.seekTo(this.positionMs);
                }
                return Unit.INSTANCE;
            }
            default: {
                long positionMs = this.positionMs;
                PlaybackService service = this.service;
                if (positionMs > 0L) {
                    PlaybackService.InternalPlayer player = service.internalPlayer;
                    if (player != null) {
                        player.seekTo(positionMs);
                    }
                }
                PlaybackService.InternalPlayer player = service.internalPlayer;
                if (player != null) {
                    player.play();
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Service-first order builds action 0, a plain seek made for any positionMs, including 0 or
     * negative values.
     */
    public PlaybackEventAction(PlaybackService service, long positionMs) {
        this.action = 0;
        this.service = service;
        this.positionMs = positionMs;
    }
}
