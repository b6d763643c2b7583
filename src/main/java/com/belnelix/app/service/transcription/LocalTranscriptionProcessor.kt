/*
 * Runs one transcription task on the local engine. It converts the audio to a temporary WAV when
 * the engine rejects its format, transcribes it, and parses the engine's JSON into a
 * TranscriptionResult. On success it saves the segments, marks the recording COMPLETED, records
 * usage and logs timing. Every failure is logged, tracked and rethrown to the caller. The
 * temporary WAV is deleted whatever the outcome. The engine is injected as TranscriptionListener
 * but cast to LocalTranscriptionEngineImpl for the format check and cancel.
 */
package com.belnelix.app.service.transcription

import android.os.SystemClock
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.service.transcription.engine.LocalTranscriptionEngineImpl
import com.belnelix.app.service.transcription.engine.TranscriptionListener
import com.belnelix.app.ui.transcription.model.TranscriptionResult
import com.belnelix.app.ui.transcription.model.TranscriptionTask
import com.belnelix.app.util.MediaFileProcessor
import com.google.gson.Gson
import com.belnelix.app.logging.LogCategory
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class LocalTranscriptionProcessor @Inject constructor(
    private val engine: TranscriptionListener,
    private val fileUtils: MediaFileProcessor,
    private val gson: Gson,
    private val repository: TranscriptionPersister,
    private val statsRepository: UserBenefitRepository,
    private val analytics: AnalyticsTracker
) {

    companion object {
        private const val TAG = "LocalTranscriptionProcessor"
    }

    /** Stops the engine's running transcription; process then ends with LocalTranscriptionCancelledException. */
    fun cancel() = (engine as LocalTranscriptionEngineImpl).cancel()

    suspend fun process(task: TranscriptionTask) {
        val processStartMs = SystemClock.elapsedRealtime()
        currentCoroutineContext().ensureActive()

        val audioFile = File(task.filePath)
        // The format check runs before the try, so an exception from it skips the catch's logging
        // and analytics.
        val needsConversion = !(engine as LocalTranscriptionEngineImpl).checkAudioFormat(task.filePath)
        AppLogger.info(
            category = LogCategory.TRANSCRIPTION,
            message = "language=${task.language}, audioDurationMs=${task.audioDuration}, needsConversion=$needsConversion",
            tag = TAG,
            recordingId = task.recordingId,
            title = task.recordingTitle
        )

        // Conversion runs inside the try, so a conversion failure is logged, tracked and the
        // temp file cleaned up below.
        val wavFile = if (needsConversion) fileUtils.createTempFile("wav") else null
        // processFile is the WAV when converting, else the original file; the finally block
        // deletes it only in the converting case, so the source recording is never removed here.
        val processFile = wavFile ?: audioFile

        try {
            if (wavFile != null) {
                fileUtils.convertToWav(audioFile, wavFile).getOrThrow()
            }
            // These ensureActive checks stop work between the slow steps once the coroutine is
            // cancelled; the CancellationException they throw is an Exception, so it also goes
            // through the catch's logging and tracking.
            currentCoroutineContext().ensureActive()

            val transcribeStartMs = SystemClock.elapsedRealtime()
            val resultJson = engine.transcribeAudio(processFile.absolutePath, task.language)
            currentCoroutineContext().ensureActive()

            val result = gson.fromJson(resultJson, TranscriptionResult::class.java)

            // Only the status "succeeded" counts as success; the engine's cancel sentinel in
            // errorMessage becomes LocalTranscriptionCancelledException, and anything else becomes
            // an IllegalStateException with the engine's message or a fixed fallback.
            if (result.transcriptionStatus == "succeeded") {
                repository.saveSegments(task.recordingId, result)
                repository.updateStatus(task.recordingId, TranscriptionStatus.COMPLETED)
                statsRepository.recordDuration(task.recordingId, task.audioDuration)
                // transcribeDurationMs covers the engine call plus the saving steps, while
                // processDurationMs also includes the format check and conversion.
                val transcribeDurationMs = SystemClock.elapsedRealtime() - transcribeStartMs
                val processDurationMs = SystemClock.elapsedRealtime() - processStartMs
                // Processing time over audio length, e.g. 30000 ms spent on 60000 ms of audio
                // gives 0.5; a zero or negative duration logs null rather than dividing.
                val realtimeFactor = if (task.audioDuration > 0) {
                    processDurationMs.toDouble() / task.audioDuration
                } else {
                    null
                }
                AppLogger.info(
                    category = LogCategory.TRANSCRIPTION,
                    message = "audioDurationMs=${task.audioDuration}, realtimeFactor=$realtimeFactor",
                    tag = TAG,
                    recordingId = task.recordingId,
                    title = task.recordingTitle
                )
                analytics.trackTranscriptionDone(
                    id = task.recordingId,
                    method = task.method,
                    language = task.language,
                    audioDurationMs = task.audioDuration,
                    durationMs = transcribeDurationMs
                )
            } else if (result.errorMessage == "__local_transcription_cancelled__") {
                throw LocalTranscriptionCancelledException()
            } else {
                throw IllegalStateException(result.errorMessage ?: "本地转录失败")
            }
        } catch (e: Exception) {
            val processDurationMs = SystemClock.elapsedRealtime() - processStartMs
            AppLogger.error(
                "elapsedMs=$processDurationMs, error=${e.message}",
                LogCategory.TRANSCRIPTION,
                TAG,
                e,
                task.recordingId,
                task.recordingTitle
            )
            analytics.trackTranscriptionFailure(task.recordingId, e)
            // Rethrown unchanged so the caller still sees the original type, such as the
            // cancellation exception.
            throw e
        } finally {
            if (needsConversion) {
                MediaFileProcessor.deleteQuietly(processFile)
            }
        }
    }
}
