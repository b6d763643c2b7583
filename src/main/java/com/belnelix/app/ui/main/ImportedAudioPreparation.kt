/*
 * Both prepareImportedAudioFile overloads produce a PreparedAudio for an import. The Uri form
 * copies the picked file unchanged; the File form extracts the audio track from a staged video.
 * Blocking work runs on Dispatchers.IO, while onProgress runs on the caller's context. Progress is
 * reported only as 0 before the work and 100 after it, with no values in between.
 */
package com.belnelix.app.ui.main

import android.net.Uri
import com.belnelix.app.data.local.file.AudioExtractor
import com.belnelix.app.data.local.file.AudioFileHelper
import java.io.File
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** What an import needs to know about the audio it stored; audioEncodingType is the source's MIME type. */
class ImportedAudioMetadata(val durationMs: Long, val audioEncodingType: String?)

class PreparedAudio(val audioFile: File, val metadata: ImportedAudioMetadata)

/** Imported audio is kept beside the app's own recordings. */
fun AudioFileHelper.getPermanentRecordingDir(): File =
    File(context.filesDir, "recordings").apply { if (!exists()) mkdirs() }

/** Copies picked audio into targetDirectory; onProgress gets 0..100. */
suspend fun AudioFileHelper.prepareImportedAudioFile(
    sourceUri: Uri,
    originalFilename: String,
    targetDirectory: File,
    onProgress: (Int) -> Unit,
): PreparedAudio {
    onProgress(0)
    val audioFile = withContext(Dispatchers.IO) {
        // The copy is named by buildImportedFileName, while the extraction uses buildFileName. The
        // duration is then read back from the copied file.
        copyUriToFile(sourceUri, AudioFileHelper.buildImportedFileName(originalFilename), targetDirectory)
    }
    onProgress(100)
    return PreparedAudio(
        audioFile,
        ImportedAudioMetadata(AudioFileHelper.getAudioDurationMs(audioFile.absolutePath), getMimeType(sourceUri)),
    )
}

/** Extracts the audio track of a staged video into targetDirectory; onProgress gets 0..100. */
suspend fun AudioFileHelper.prepareImportedAudioFile(
    sourceFile: File,
    originalFilename: String,
    targetDirectory: File,
    onProgress: (Int) -> Unit,
): PreparedAudio {
    onProgress(0)
    // getOrThrow rethrows an extraction failure out of this suspend function, so onProgress(100)
    // is not reached on error.
    val info = withContext(Dispatchers.IO) {
        AudioExtractor(this@prepareImportedAudioFile)
            .extractAudio(sourceFile, File(targetDirectory, AudioFileHelper.buildFileName(originalFilename)))
            .getOrThrow()
    }
    onProgress(100)
    return PreparedAudio(
        info.outputFile,
        ImportedAudioMetadata(info.durationMs, URLConnection.guessContentTypeFromName(sourceFile.name)),
    )
}
