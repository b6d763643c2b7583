package com.belnelix.app

import android.media.MediaMetadataRetriever
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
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
    private var path: String? = null

    @Implementation
    override fun setDataSource(path: String) {
        this.path = path
        super.setDataSource(path)
    }

    @Implementation
    override fun extractMetadata(keyCode: Int): String? = super.extractMetadata(keyCode)
        ?: path?.takeIf { keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION }?.let { durationMs(File(it)) }?.toString()

    companion object {
        /** The file's length in ms, or null when it is not a WAV, an AVI video or an MP3 (MediaPlayer's length too: AppServices). */
        fun durationMs(file: File): Long? = if (!file.isFile) null else runCatching { wavMs(file) ?: aviMs(file) ?: mp3Ms(file) }.getOrNull()

        private fun wavMs(file: File): Long? = RandomAccessFile(file, "r").use { raf ->
            val head = ByteArray(12).also { raf.readFully(it) }
            if (String(head, 0, 4) != "RIFF" || String(head, 8, 4) != "WAVE") return null
            var byteRate = 0L
            val chunk = ByteArray(8)
            while (raf.filePointer + 8 <= raf.length()) {
                raf.readFully(chunk)
                val size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xffffffffL
                when (String(chunk, 0, 4)) {
                    "fmt " -> byteRate = ByteArray(12).also { raf.readFully(it) }.let { ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN).getInt(8).toLong() }
                        .also { raf.seek(raf.filePointer - 12 + size + (size and 1)) }
                    // A recording cut off before its header was finalised keeps a size of 0: the rest of the file.
                    "data" -> return if (byteRate > 0) (raf.length() - raf.filePointer).let { if (size == 0L || size > it) it else size } * 1000 / byteRate else null
                    else -> raf.seek(raf.filePointer + size + (size and 1))
                }
            }
            null
        }

        private fun aviMs(file: File): Long? {
            val head = ByteBuffer.wrap(file.inputStream().use { it.readNBytes(56) }).order(ByteOrder.LITTLE_ENDIAN)
            if (head.limit() < 56 || String(head.array(), 8, 4) != "AVI " || String(head.array(), 24, 4) != "avih") return null
            return head.getInt(32).toLong() * head.getInt(48) / 1000 // µs per frame × frames
        }

        private fun mp3Ms(file: File): Long? = file.inputStream().buffered().use { input ->
            val head = ByteArray(3).also { input.mark(3); input.read(it); input.reset() }
            if (String(head) != "ID3" && (head[0].toInt() and 0xff != 0xff || head[1].toInt() and 0xe0 != 0xe0)) return null
            val frames = Bitstream(input)
            var ms = 0.0
            while (true) {
                val frame = frames.readFrame() ?: break
                ms += frame.ms_per_frame()
                frames.closeFrame()
            }
            if (ms > 0) ms.toLong() else null
        }
    }
}
