/*
 * Handles a picked audio Uri. When the preference read through ReportFlowWrapper is false, the
 * file is imported at once with the stored language. Otherwise a display name, size and duration
 * are gathered to fill a transcription dialog. Name and size come from the content resolver on the
 * IO dispatcher, and duration comes from MediaMetadataRetriever. Confirming the dialog launches
 * ImportAudioFilesCoroutine with the chosen settings.
 */
package com.belnelix.app.ui.main

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import com.belnelix.app.data.repository.ReportFlowWrapper
import com.belnelix.app.direct.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

suspend fun MainFragment.handleImportedAudioSelection(uri: Uri) {
    val reportFlow = ReportFlowWrapper(userPreferencesRepository.dataStore.data)
    val isEnabled = reportFlow.first() as Boolean
    if (!isEnabled) {
        val language = userPreferencesRepository.languageFlow.first()
        mainViewModel.importAudioFiles(listOf(uri), null, language)
    } else {
        mainViewModel
        // Get file info for the dialog
        val fileInfo = withContext(Dispatchers.IO) {
            var displayName = ""
            var fileSize = ""
            val cursor = requireContext().contentResolver.query(uri, null, null, null, null)
            if (cursor != null) {
                cursor.use { c ->
                    val nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = c.getColumnIndex(OpenableColumns.SIZE)
                    // The default name is set before moveToFirst, so an empty cursor or a missing
                    // or null name column still yields it, while the size stays empty.
                    displayName = getString(R.string.media_import_default_audio_name)
                    if (c.moveToFirst()) {
                        if (nameIndex >= 0) {
                            displayName = c.getString(nameIndex) ?: displayName
                        }
                        if (sizeIndex >= 0) {
                            fileSize = formatSize(c.getLong(sizeIndex))
                        }
                    }
                }
            } else {
                displayName = getString(R.string.media_import_default_audio_name)
            }
            Pair(displayName, fileSize)
        }

        // Cuts at the first dot, not the last: "talk.v2.mp3" becomes "talk". A leading dot (index
        // 0) keeps the whole name.
        val noExtension = fileInfo.first.trim().let { name ->
            val dotIndex = name.indexOf('.')
            if (dotIndex > 0) name.substring(0, dotIndex) else name
        }

        var duration = ""
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(requireContext(), uri)
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // A missing or non-numeric duration becomes 0 and leaves the duration text empty.
            val durationMs = durationStr?.toLongOrNull() ?: 0L
            if (durationMs > 0) {
                duration = MainFragment.formatDuration(durationMs)
            }
        } catch (e: Exception) {
            // If metadata retrieval fails, duration remains empty
        } finally {
            // Runs in finally so the retriever is released whether or not extraction throws.
            retriever.release()
        }

        // On confirm the dialog's import settings go with the file, and its transcription starts.
        showTranscriptionDialog(noExtension, fileInfo.second, duration) { settings ->
            lifecycleScope.launch { ImportAudioFilesCoroutine(this@handleImportedAudioSelection, uri, settings)() }
        }
    }
}
