/*
 * Shadows MediaMetadataRetriever. setDataSource records the path, and extractMetadata falls back
 * to a computed duration only when nothing was registered for the duration key. The companion
 * tries WAV, then AVI, then MP3 parsing in turn, and each returns null for a file it does not
 * recognize. runCatching turns any parse error into null. AppServices uses the same durationMs for
 * MediaPlayer.
 */
package com.belnelix.app

import android.media.MediaMetadataRetriever
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import com.arthenica.ffmpegkit.Mp3
import com.arthenica.ffmpegkit.Wav
import javazoom.jl.decoder.Bitstream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/**
 * The device's media retriever, which Robolectric leaves empty: besides what a test registers, a file's duration is
 * read as a device reads it, from a WAV's header (byte rate and data size), an AVI's main header (frame time and
 * count) or by counting an MP3's frames.
 * Set for every test in robolectric.properties, as the start host's device.
 */
@Implements(MediaMetadataRetriever::class)
class MediaDurations : ShadowMediaMetadataRetriever() {
    /**
     * The last path given to setDataSource. It stays null for other kinds of source.
     */
    private var path: String? = null

    @Implementation
    override fun setDataSource(path: String) {
        this.path = path
        super.setDataSource(path)
    }

    /**
     * Registered metadata always wins, and keys other than duration are never computed.
     */
    @Implementation
    override fun extractMetadata(keyCode: Int): String? = super.extractMetadata(keyCode)
        ?: path?.takeIf { keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION }?.let { durationMs(File(it)) }?.toString()

    companion object {
        /** The file's length in ms, or null when it is not a WAV, an AVI video or an MP3 (MediaPlayer's length too: AppServices). */
        fun durationMs(file: File): Long? = if (!file.isFile) null else runCatching { wavMs(file) ?: aviMs(file) ?: mp3Ms(file) }.getOrNull()

        // Milliseconds are data bytes × 1000 / bytes per second, so 1,764,000 bytes at 176,400
        // bytes/s gives 10,000 ms. A zero byte rate yields null, so the AVI and MP3 checks run.
        private fun wavMs(file: File): Long? = runCatching { Wav.read(file) }.getOrNull()
            ?.let { if (it.byteRate() > 0) it.dataSize * 1000 / it.byteRate() else null }

        private fun aviMs(file: File): Long? {
            val head = ByteBuffer.wrap(file.inputStream().use { it.readNBytes(56) }).order(ByteOrder.LITTLE_ENDIAN)
            // A file shorter than 56 bytes, or without "AVI " at byte 8 and "avih" at byte 24, is
            // not treated as AVI.
            if (head.limit() < 56 || String(head.array(), 8, 4) != "AVI " || String(head.array(), 24, 4) != "avih") return null
            // The product is in µs, hence the division: 40,000 µs × 250 frames / 1000 = 10,000 ms.
            return head.getInt(32).toLong() * head.getInt(48) / 1000 // µs per frame × frames
        }

        private fun mp3Ms(file: File): Long? = if (!Mp3.isMp3(file)) null else file.inputStream().buffered().use { input ->
            val frames = Bitstream(input)
            var ms = 0.0
            while (true) {
                // readFrame returns null at the end of the stream, which ends the sum.
                val frame = frames.readFrame() ?: break
                ms += frame.ms_per_frame()
                // Each frame is closed before the next one is read.
                frames.closeFrame()
            }
            // A file with no readable frames gives null rather than 0.
            if (ms > 0) ms.toLong() else null
        }
    }
}
