/*
 * Gives Robolectric's MediaPlayer the same durations that MediaDurations computes, so a player and
 * a retriever opened on one file agree.
 */
package com.belnelix.app

import java.io.File
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The device's media decoder: a MediaPlayer given a WAV or MP3 file learns its length as MediaDurations reads it. */
object AppServices {
    fun install() = ShadowMediaPlayer.setMediaInfoProvider { source -> ShadowMediaPlayer.MediaInfo(durationMs(source), 0) }

    /**
     * Reflection reads DataSource's private dataSource path, and a file that MediaDurations cannot
     * measure reports 0 ms.
     */
    private fun durationMs(source: DataSource): Int =
        MediaDurations.durationMs(File(DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String))?.toInt() ?: 0
}
