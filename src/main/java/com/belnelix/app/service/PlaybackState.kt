/*
 * Values run from IDLE through preparation and playback to COMPLETED, with ERROR for failures.
 */
package com.belnelix.app.service

/** State of PlaybackService's internal player, observed by AudioPlayerViewModel. */
enum class PlaybackState {
    IDLE,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED,
    COMPLETED,
    ERROR
}
