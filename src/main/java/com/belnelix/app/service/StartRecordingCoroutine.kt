/*
 * Starts a new recording session in a fixed order. It builds a file path, reads the defaults
 * (first summary template, transcription mode, user id) and inserts a placeholder database row,
 * whose generated id then flows into the state store, tracker, recorder start and the Started
 * event. It then launches the timer loop on the service scope. Any exception in these steps is
 * logged, reported as an Error event, and stops the service.
 */
package com.belnelix.app.service

import com.belnelix.app.data.local.database.AudioSource
import com.belnelix.app.data.local.database.RecordingCompletionStatus
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.repository.TranscriptionMode
import com.belnelix.app.direct.R

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

import com.belnelix.app.core.LocalizedStrings
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

class StartRecordingCoroutine(private val service: RecordingService) {

    suspend operator fun invoke() {
        val now = System.currentTimeMillis()
        try {
            val audioFileHelper = service.audioFileHelper
            val filePath = audioFileHelper.createRecordingPath()
            val settingsRepository = service.userPreferencesRepository

            // Takes the first template returned by getAllTemplatesOnce as the default; with no
            // templates the id is null and the row is stored without one.
            val summaryTemplateId = withContext(Dispatchers.IO) {
                val summaryTemplateDao = service.summaryTemplateDao
                summaryTemplateDao.getAllTemplatesOnce().firstOrNull()?.id
            }
            // The exhaustive when maps the preference enum onto the database enum, so adding a
            // TranscriptionMode value will not compile until it is mapped here.
            val transcriptionMethod = when (settingsRepository.transcriptionMethod.first()) {
                TranscriptionMode.CLOUD -> TranscriptionMethod.CLOUD
                TranscriptionMode.LOCAL -> TranscriptionMethod.LOCAL
            }
            val userId = settingsRepository.userIdFlow.first()
            val activeUser = service.userRepository.userDao.getActiveUser().first()
            val kAuthUserId = activeUser?.id
            val title = LocalizedStrings.getString(service, R.string.recording_title_suffix)
            val audioSource = AudioSource.RECORDING

            // Nothing is captured yet, so duration and fileSize start at 0, every status starts
            // PENDING, and completionStatus is IN_PROGRESS.
            val recording = RecordingEntity(

                title            = title,
                createdAt        = now,
                modifiedAt       = now,
                duration         = 0L,
                fileSize         = 0L,
                source           = audioSource,
                filePath         = filePath,
                summaryTemplateId = summaryTemplateId,
                transcriptionMethod     = transcriptionMethod,
                userId           = userId,
                transcriptionStatus  = TranscriptionStatus.PENDING,
                summaryStatus        = SummaryStatus.PENDING,
                titleSummaryStatus     = SummaryStatus.PENDING,
                completionStatus     = RecordingCompletionStatus.IN_PROGRESS
            )
            // The id returned by insertRecording is needed by every later step, so the insert must
            // finish before the tracker or recorder is touched.
            val recordingId = withContext(Dispatchers.IO) {
                val recordingDao = service.recordingRepository.recordingDao
                recordingDao.insertRecording(recording)
            }
            // The id, path and start time now are stored before audio capture begins.
            service.recordingStateDataStore.saveRecordingState(recordingId, filePath, now)
            service.recordingTracker.startRecording(filePath, recordingId)
            // RecordingStateUpdater runs on the Main dispatcher.
            withContext(Dispatchers.Main) {
                RecordingStateUpdater(service).run()
            }
            service.audioRecorder.startRecording(File(filePath))
            // Cancelling any earlier timer job first keeps a single RecordingTimerLoop running.
            service.timerJob?.cancel()
            service.timerJob = service.serviceScope.launch {
                with(RecordingTimerLoop(service)) { run() }
            }
            service.recordingTracker.emitEvent(
                PlaybackEvent.Started(recordingId, filePath)
            )
            AppLogger.info(LogCategory.AUDIO, "录音已开始: recordingId=$recordingId, filePath=$filePath", "RecordingService")
        } catch (e: Exception) {
            val logCategory = LogCategory.AUDIO
            AppLogger.error(LogCategory.formatMessage("启动录音失败"), logCategory, "RecordingService", e)
            // When the exception has no message, the event carries the same fallback text as the
            // log.
            service.recordingTracker.emitEvent(
                PlaybackEvent.Error(e.message ?: "启动录音失败")
            )
            service.stopSelf()
        }
    }
}
