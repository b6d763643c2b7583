package com.belnelix.app

import java.io.File
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The device's media decoder: a MediaPlayer given a WAV file learns its length from the file's header. */
object AppServices {
    fun install() = ShadowMediaPlayer.setMediaInfoProvider { source -> ShadowMediaPlayer.MediaInfo(wavDurationMs(source), 0) }

    private fun wavDurationMs(source: DataSource): Int {
        val file = File(DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String)
        if (!file.isFile || file.length() < 44) return 0
        val header = java.nio.ByteBuffer.wrap(file.readBytes(), 0, 44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        val byteRate = header.getInt(28)
        return if (byteRate > 0) ((file.length() - 44) * 1000 / byteRate).toInt() else 0
    }

}
