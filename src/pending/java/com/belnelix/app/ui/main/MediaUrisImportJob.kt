/*
 * Imports each picked URI as an audio recording by copying it into an "imports" folder under the
 * app's files directory, reading its size, duration and modified time, and inserting a
 * RecordingEntity row. The active user, the realtime-flow flag, the summary setting and the
 * resolved import settings are read once before the loop, so every recording in the batch shares
 * them. Progress, then one final success or error, goes out through _importEvent. A failing URI is
 * logged and skipped, while a failure outside the loop ends the whole import with an ImportError.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.data.local.file.AudioFileHelper
import android.net.Uri
import com.belnelix.app.data.local.database.AudioExtractionStatus
import com.belnelix.app.data.local.database.AudioSource
import com.belnelix.app.data.local.database.MediaType
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.repository.RecordFlowWrapper
import com.belnelix.app.direct.R
import java.io.File
import kotlinx.coroutines.flow.first

internal suspend fun MainViewModel.MediaUrisImportJob(
    uris: List<Uri>,
    importSettings: ImportSettings,
    startTranscription: Boolean,
) {
    try {
        val totalFiles = uris.size
        var successCount = 0
        val importedRecordingIds = mutableListOf<Long>()
        // first() takes only the current value of each flow, so settings changed mid-import do not
        // affect this batch.
        val activeUser = userRepository.dao.getActiveUser().first()
        val activeUserId = activeUser?.id
        val realTimeEnabled = RecordFlowWrapper(settingsRepository.dataStore.data).first()
        val currentSummary = settingsRepository.summaryFlow().first()
        val resolvedSettings = resolveImportSettings(importSettings)

        // Progress is 1-based and is sent before that file's work, so a URI that later fails still
        // reports a step: three URIs send 1/3, 2/3, 3/3.
        uris.forEachIndexed { index, uri ->
            _importEvent.send(ImportResult.ImportProgress(index + 1, totalFiles))

            try {
                // Despite its name this holds the display name, and a null one falls back to
                // "audio_" plus the index, such as "audio_0" for the first URI.
                val fileExtension = audioFileHelper.getDisplayName(uri)
                val fileName = AudioFileHelper.buildImportedFileName(fileExtension ?: "audio_${index}")

                val targetDirectory = File(audioFileHelper.context.filesDir, "imports")
                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs()
                }

                val audioFile = audioFileHelper.copyUriToFile(uri, fileName, targetDirectory)
                val fileSize = audioFile.length()
                val duration = AudioFileHelper.getAudioDurationMs(audioFile.absolutePath)
                val lastModified = audioFileHelper.getLastModifiedTime(uri)

                // Title is the original name without its extension
                val displayName = fileExtension?.takeIf { !it.isBlank() }?.let { name ->
                    val trimmed = name.trim()
                    // Requiring dotIndex above zero keeps dot-leading names whole: "notes.m4a"
                    // gives "notes", "a.b.mp3" gives "a.b", and ".m4a" stays ".m4a".
                    val dotIndex = trimmed.lastIndexOf('.')
                    if (dotIndex > 0) trimmed.substring(0, dotIndex) else trimmed
                } ?: context.getString(R.string.media_import_default_audio_name)

                // Audio imports need no extraction, so extraction is NOT_REQUIRED while
                // transcription, summary and embedding all start PENDING.
                val recording = RecordingEntity(
                    title = displayName,
                    createdAt = System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis(),
                    durationMs = duration,
                    fileSizeBytes = fileSize,
                    audioFilePath = audioFile.absolutePath,
                    userId = activeUserId,
                    audioSource = AudioSource.UPLOAD,
                    mediaType = MediaType.AUDIO,
                    audioExtractionStatus = AudioExtractionStatus.NOT_REQUIRED,
                    language = resolvedSettings.language,
                    transcriptionMethod = resolvedSettings.method,
                    summaryTemplateId = resolvedSettings.summaryTemplateId,
                    originalMimeType = audioFileHelper.getMimeType(uri),
                    fileModifiedAt = lastModified,
                    realTimeRecordFlow = realTimeEnabled,
                    summaryTemplateIdUsed = currentSummary,
                    transcriptionStatus = TranscriptionStatus.PENDING,
                    summarizationStatus = SummaryStatus.PENDING,
                    embeddingStatus = SummaryStatus.PENDING,
                )

                // The id is recorded and counted only after the insert returns, so
                // importedRecordingIds always holds successCount entries.
                val recordingId = recordingRepository.recordingDao.insertRecording(recording)
                importedRecordingIds.add(recordingId)
                successCount++
            } catch (error: Exception) {
                // Swallowing here lets the remaining URIs continue, and this file simply does not
                // count as a success.
                error.printStackTrace()
            }
        }

        // A single success yields ImportSuccess carrying startTranscription, while zero successes,
        // including an empty URI list, send the "none succeeded" error.
        if (successCount > 0) {
            _importEvent.send(
                ImportResult.ImportSuccess(
                    importedCount = successCount,
                    recordingIds = importedRecordingIds,
                    shouldTranscribe = startTranscription,
                    mediaType = MediaType.AUDIO,
                )
            )
        } else {
            _importEvent.send(
                ImportResult.ImportError(
                    context.getString(R.string.media_import_none_succeeded)
                )
            )
        }
    } catch (error: Exception) {
        // This catches failures outside the per-file block, such as reading the user or settings,
        // and falls back to a generic message when the exception has none.
        _importEvent.send(
            ImportResult.ImportError(
                error.message ?: context.getString(R.string.media_import_failed)
            )
        )
    }
}
