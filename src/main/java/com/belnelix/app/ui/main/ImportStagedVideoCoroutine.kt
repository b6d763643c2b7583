/*
 * Creates the database record for a staged video import and hands audio extraction to a foreground
 * service. The import settings are resolved first, then the active user is read, and a
 * RecordingEntity is inserted with every processing status set to PENDING. The service is enqueued
 * with the new row id, and an ImportSuccess event goes out through the view model's import event
 * channel. If any step fails, other than by cancellation, the staged temp video is deleted and an
 * ImportError event is sent instead.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.data.local.database.AudioExtractionStatus
import com.belnelix.app.data.local.database.AudioSource
import com.belnelix.app.data.local.database.MediaType
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.direct.R
import com.belnelix.app.service.AudioExtractionForegroundService
import java.io.File
import kotlinx.coroutines.flow.first
import com.belnelix.app.core.LocalizedStrings

suspend fun importStagedVideoCoroutine(viewModel: MainViewModel, importSettings: ImportSettings, stagedVideoImport: StagedVideo, startTranscription: Boolean) {
        try {
            // The resolved settings supply the summary template, language and transcription method
            // stored on the new row.
            val settings = viewModel.resolveImportSettings(importSettings)
            // first() takes one value from the active-user flow, suspending until the flow emits.
            val userProfile = viewModel.userRepository.userDao.getActiveUser().first()
            // With no active user, the recording's userId is null.
            val currentUserId = userProfile?.id
            val useDefaultUser = viewModel.settingsRepository.autoTranscribeEnabled().first()
            // filePath starts empty. The staged temp video path goes in sourceVideoPath, which
            // AudioExtractionJob reads, and extraction, transcription and summary all start PENDING.
            val newRecording = RecordingEntity(title = stagedVideoImport.title, createdAt = System.currentTimeMillis(), modifiedAt = System.currentTimeMillis(), duration = stagedVideoImport.durationMs, fileSize = stagedVideoImport.fileSize, filePath = "", userId = currentUserId, summaryTemplateId = settings.summaryTemplateId, language = settings.language, transcriptionMethod = settings.transcriptionMethod, source = AudioSource.UPLOAD, mediaType = MediaType.VIDEO, audioExtractionStatus = AudioExtractionStatus.PENDING, sourceVideoPath = stagedVideoImport.tempVideoPath, originalMimeType = stagedVideoImport.originalMimeType, originFileUpdateAt = stagedVideoImport.originFileUpdateAt, transcriptionStatus = TranscriptionStatus.PENDING, summaryStatus = SummaryStatus.PENDING, titleSummaryStatus = SummaryStatus.PENDING)
            // The id returned by the insert is the only link between the row, the extraction
            // service and the success event, so the insert must finish before enqueueing.
            val recordingId = viewModel.recordingRepository.recordingDao.insertRecording(newRecording)
            val appContext = viewModel.context
            // startTranscription is only passed through here; this function never starts
            // transcription itself.
            AudioExtractionForegroundService.enqueue(appContext, recordingId, startTranscription)
            viewModel._importEvent.send(ImportResult.ImportSuccess(1, listOf(recordingId), false, MediaType.VIDEO))
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation working, and in that case the temp file is
            // left in place and no error event is sent.
            if (e is kotlinx.coroutines.CancellationException) throw e
            // Any failure to delete is swallowed so that the error event below is still sent.
            try {
                val file = File(stagedVideoImport.tempVideoPath)
                if (file.exists()) {
                    file.delete()
                }
            } catch (ignored: Exception) {
            }

            // For example, an exception with a null message is reported with the localized
            // media_video_import_failed text.
            val errorMsg = e.message ?: LocalizedStrings.getString(viewModel.context, R.string.media_video_import_failed)
            viewModel._importEvent.send(ImportResult.ImportError(errorMsg))
        }
    }
