package com.belnelix.app.data.local.file

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.documentfile.provider.DocumentFile
import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.logging.LogCategory
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Audio File Helper
 * Provides file copying and audio metadata retrieval functions.
 */
class AudioFileHelper @Inject constructor(
    @ApplicationContext val context: Context
) {
    /**
     * Copying content:// URI to the app's private directory
     */
    fun copyUriToFile(uri: Uri, fileName: String, targetDir: File): File {
        val outFile = File(targetDir, fileName)
        val baseDir = targetDir.canonicalFile
        // Canonical paths resolve ".." and symlinks, so a name like "../x" that lands outside
        // targetDir is rejected before anything is written.
        if (!outFile.canonicalFile.toPath().startsWith(baseDir.toPath())) {
            throw IllegalArgumentException("Invalid file name: $fileName")
        }
        // A null stream from the resolver becomes an exception, so callers never get back a file
        // that was not filled.
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(outFile).use { output ->
                input.copyTo(output)
            }
        } ?: throw IllegalStateException("无法打开文件流")
        return outFile
    }

    /**
     * Create the path of a new recording file, named with a timestamp, in the recordings directory
     */
    fun createRecordingPath(): String {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "recording_$timeStamp.wav"

        val dir = File(context.filesDir, "recordings")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, fileName).absolutePath
    }

    fun getDisplayName(uri: Uri): String? {
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex != -1) {
                    return cursor.getString(nameIndex)
                }
            }
        }
        return null
    }

    fun getMimeType(uri: Uri): String? {
        return try {
            context.contentResolver.getType(uri)
        } catch (e: Exception) {
            AppLogger.error("获取 MIME 失败: $uri", LogCategory.AUDIO, "AudioFileHelper", e)
            null
        }
    }

    fun getLastModifiedTime(uri: Uri): Long {
        return try {
            // Prefer the last-modified time reported for the URI itself.
            val fileSystemTime = DocumentFile.fromSingleUri(context, uri)?.lastModified() ?: 0L
            // Only a positive time is accepted. Zero or a negative value falls through to the
            // MediaStore lookup.
            if (fileSystemTime > 0) {
                return fileSystemTime
            }

            // Then try DATE_MODIFIED from MediaStore.
            val mediaStoreTime = getDateModified(uri)
            if (mediaStoreTime > 0) {
                return mediaStoreTime
            }

            // If all fails, fall back to the current time.
            System.currentTimeMillis()
        } catch (e: Exception) {
            AppLogger.error("获取文件修改时间失败: $uri", LogCategory.AUDIO, "AudioFileHelper", e)
            System.currentTimeMillis() // fallback
        }
    }

    /**
     * Retrieves the DATE_MODIFIED field from MediaStore in milliseconds, or 0 when unavailable.
     */
    fun getDateModified(uri: Uri): Long {
        return try {
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.MediaColumns.DATE_MODIFIED),
                null, null, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
                    if (index != -1) {
                        val seconds = cursor.getLong(index)
                        // DATE_MODIFIED is stored in seconds. For example, 1,000 s becomes
                        // 1,000,000 ms. Zero or a negative value falls through and returns 0.
                        if (seconds > 0) return seconds * 1000L
                    }
                }
                0L
            } ?: 0L
        } catch (e: Exception) {
            AppLogger.error("查询 MediaStore DATE_MODIFIED 失败: $uri", LogCategory.AUDIO, "AudioFileHelper", e)
            0L
        }
    }

    companion object {

        /**
         * Building an Audio File Name
         *
         * @param originalName Original file display name (including extension)
         * @return The sanitized name followed by a timestamp and the .m4a extension
         */
        fun buildFileName(originalName: String): String {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(Date())
            // Remove extension from original name
            val nameWithoutExt = originalName
                .substringBeforeLast('.', originalName)
                .replace(Regex("[^A-Za-z0-9._-]"), "_")
                .trim('_')
                .ifEmpty { "imported_audio" }
            return "${nameWithoutExt}_${timeStamp}.m4a"
        }

        /**
         * Build a file name for an imported audio file
         *
         * @param extension File name whose text after the last dot is used as the extension; "mp3" when it has no dot
         * @return A file name of the form imported_yyyyMMdd_HHmmss.<extension>
         */
        fun buildImportedFileName(extension: String): String {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // Only the text after the last dot is used, so "a.tar.gz" gives "gz" and "song.MP3"
            // keeps "MP3". Input without a dot gets "mp3".
            val safeExt = if (extension.contains(".")) {
                extension.substringAfterLast(".", extension).replace(Regex("[^A-Za-z0-9._-]"), "_")
            } else {
                "mp3"
            }
            return "imported_${timeStamp}.$safeExt"
        }

        /**
         * Get the duration of the audio file (milliseconds)
         */
        fun getAudioDurationMs(path: String): Long {
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(path)
                val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // A missing or non-numeric duration yields 0 instead of an exception.
                durationStr?.toLongOrNull() ?: 0L
            } catch (e: Exception) {
                AppLogger.error("获取音频时长失败: $path", LogCategory.AUDIO, "AudioFileHelper", e)
                0L
            } finally {
                try {
                    // A failure while releasing is swallowed so it cannot replace the value
                    // already being returned.
                    retriever.release()
                } catch (e: Exception) {
                }
            }
        }
    }
}
