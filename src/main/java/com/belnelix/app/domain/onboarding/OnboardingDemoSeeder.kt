/*
 * Creates a bundled demo recording for onboarding and walks it through a simulated transcription
 * and summary, with no real processing, until onboarding is marked complete. The current step and
 * its start time are kept in the onboarding preferences flow, and each public method reads that
 * state first and returns early unless the given recording is the active demo. runTranscription
 * and runSummarization start a step, wait out a configured delay, then write bundled transcript or
 * summary assets into the database. advanceDemoStage resumes a step that was interrupted mid-wait,
 * and ensureDemoRecording repairs or recreates the demo on entry.
 */
package com.belnelix.app.domain.onboarding

import android.content.Context
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.local.database.AudioSource
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.SummarizationMethod
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.local.file.AudioFileHelper
import com.belnelix.app.data.repository.OnboardingRepository
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.data.repository.SpeakerRepository
import com.belnelix.app.data.repository.TranscriptionSummaryStatus
import com.belnelix.app.data.repository.markCompletionTracked
import com.belnelix.app.direct.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger
import org.json.JSONArray

/**
 * Seeds the onboarding demo recording, drives its detail-screen timeline, and
 * completes onboarding.
 */
class OnboardingDemoSeeder @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val preferences: OnboardingRepository,
    private val recordingRepository: RecordingRepository,
    private val segmentRepository: RecordingSegmentRepository,
    private val transcriptionRunner: SpeakerRepository,
    private val fileStorage: AudioFileHelper,
    private val analytics: AnalyticsTracker
) {
    /** Ensure the demo recording still exists; (re-)create it if missing. */
    suspend fun ensureDemoRecording() {
        val state = preferences.onboardingFlow.first()
        if (!state.hasGeneratedDemo) {
            createDemoRecording()
            return
        }

        val demoRecordingId = state.demoRecordingId
        if (demoRecordingId != null) {
            val demoRecording = recordingRepository.getRecordingById(demoRecordingId)
            // A failure while checking the file, such as a malformed path, counts as a missing
            // file, so the demo is rebuilt.
            if (demoRecording != null &&
                try {
                    File(demoRecording.filePath).exists()
                } catch (error: Exception) {
                    false
                }
            ) {
                updateDemoStatus(demoRecording)
                return
            }
        }

        // After completion a missing demo is not recreated; only its stored id is cleared.
        if (state.detailStage == TranscriptionSummaryStatus.COMPLETED) {
            preferences.clearDemoRecordingId()
            return
        }

        preferences.resetDemoRecording()
        createDemoRecording()
    }

    /**
     * Passes targetStep to the same isActiveDemoStage check that other methods call with a
     * recording id.
     */
    suspend fun isStepReady(targetStep: Long): Boolean {
        val state = preferences.onboardingFlow.first()
        return state.isActiveDemoStage(targetStep)
    }

    /** Advance the demo through its transcription-to-summary countdown. */
    suspend fun advanceDemoStage(recordingId: Long) {
        val state = preferences.onboardingFlow.first()
        if (!state.isActiveDemoStage(recordingId)) return

        val stageStartedAt = state.stageStartedAt

        when (state.detailStage) {
            TranscriptionSummaryStatus.TRANSCRIBING -> {
                waitForProcessing(stageStartedAt)
                processDemoSegments(recordingId)
            }

            TranscriptionSummaryStatus.SUMMARIZING -> {
                waitForProcessing(stageStartedAt)
                completeOnboarding(recordingId)
            }

            else -> Unit
        }
    }

    /**
     * Only starts from WAITING_TRANSCRIPTION, so repeated taps or a step already running do
     * nothing.
     */
    suspend fun runTranscription(recordingId: Long) {
        val state = preferences.onboardingFlow.first()
        if (!state.isActiveDemoStage(recordingId) ||
            state.detailStage != TranscriptionSummaryStatus.WAITING_TRANSCRIPTION
        ) {
            return
        }

        val recording = recordingRepository.getRecordingById(recordingId) ?: return
        val now = System.currentTimeMillis()
        recordingRepository.update(
            recording.copy(
                transcriptionStatus = TranscriptionStatus.PROCESSING,
                modifiedAt = now
            )
        )
        // The start time is saved before waiting so that advanceDemoStage can later finish this
        // step with only the time still remaining.
        preferences.saveDemoRecording(
            stage = TranscriptionSummaryStatus.TRANSCRIBING,
            startedAt = now
        )
        waitForProcessing(now)
        // processDemoSegments reads the state again, so if the demo stopped being active during
        // the delay, nothing is written.
        processDemoSegments(recordingId)
    }

    /**
     * Mirrors runTranscription for the summary step and starts only from WAITING_SUMMARY.
     */
    suspend fun runSummarization(recordingId: Long) {
        val state = preferences.onboardingFlow.first()
        if (!state.isActiveDemoStage(recordingId) ||
            state.detailStage != TranscriptionSummaryStatus.WAITING_SUMMARY
        ) {
            return
        }

        val recording = recordingRepository.getRecordingById(recordingId) ?: return
        val now = System.currentTimeMillis()
        recordingRepository.update(
            recording.copy(
                summaryStatus = SummaryStatus.PROCESSING,
                modifiedAt = now
            )
        )
        preferences.saveDemoRecording(
            stage = TranscriptionSummaryStatus.SUMMARIZING,
            startedAt = now
        )
        waitForProcessing(now)
        completeOnboarding(recordingId)
    }

    /**
     * Parses the bundled JSON array of objects with text, start and end. Each segment's position
     * is its array index, so a three-element file yields positions 0, 1 and 2. A missing key makes
     * the org.json getters throw.
     */
    private fun loadDemoSegments(recordingId: Long): List<RecordingSegmentEntity> {
        val json = appContext.assets.open("onboarding/demo_transcript_en.json")
            .bufferedReader()
            .use { it.readText() }
        val segmentsJson = JSONArray(json)
        return buildList {
            for (index in 0 until segmentsJson.length()) {
                val segmentJson = segmentsJson.getJSONObject(index)
                add(
                    RecordingSegmentEntity(
                        recordingId = recordingId,
                        text = segmentJson.getString("text"),
                        startTime = segmentJson.getDouble("start"),
                        endTime = segmentJson.getDouble("end"),
                        position = index
                    )
                )
            }
        }
    }

    /**
     * Copies the bundled MP3 into filesDir/imports under a fixed name and overwrites any earlier
     * copy on each call.
     */
    private fun copyDemoAudio(): File {
        val imports = File(fileStorage.context.filesDir, "imports")
        if (!imports.exists()) {
            imports.mkdirs()
        }

        val destFile = File(imports, "how_to_use_geode.mp3")
        fileStorage.context.assets.open("onboarding/how_to_use_geode.mp3").use { input ->
            destFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        return destFile
    }

    /**
     * Any failure, whether in copying, reading the duration or inserting, is logged and swallowed,
     * so saveDemoRecordingId is not reached and no id is stored.
     */
    private suspend fun createDemoRecording() {
        try {
            val now = System.currentTimeMillis()
            val audioFile = copyDemoAudio()
            // All statuses start as PENDING, which is what updateDemoStatus maps to
            // WAITING_TRANSCRIPTION.
            val recording = RecordingEntity(
                filePath = audioFile.absolutePath,
                duration = AudioFileHelper.getAudioDurationMs(audioFile.absolutePath),
                fileSize = audioFile.length(),
                createdAt = now,
                modifiedAt = now,
                title = "How to use Geode",
                summaryText = null,
                language = "en",
                transcriptionMethod = TranscriptionMethod.LOCAL,
                summarizationMethod = SummarizationMethod.CLOUD,
                source = AudioSource.UPLOAD,
                transcriptionStatus = TranscriptionStatus.PENDING,
                summaryStatus = SummaryStatus.PENDING,
                titleSummaryStatus = SummaryStatus.PENDING
            )

            val recordingId = recordingRepository.insertRecording(recording)
            preferences.saveDemoRecordingId(recordingId)
        } catch (error: Exception) {
            AppLogger.e(
                "Failed to create onboarding demo recording",
                LogCategory.AUDIO,
                null,
                error
            )
        }
    }

    /**
     * The active-stage check is repeated because this runs after a delay, during which the demo
     * may have been reset or replaced.
     */
    private suspend fun completeOnboarding(recordingId: Long) {
        val state = preferences.onboardingFlow.first()
        if (!state.isActiveDemoStage(recordingId)) return

        val recording = recordingRepository.getRecordingById(recordingId) ?: return

        val now = System.currentTimeMillis()
        val markdown = appContext.assets.open("onboarding/demo_summary_en.md")
            .bufferedReader()
            .use { it.readText() }

        // The summary text comes from a bundled markdown asset instead of real summarization. The
        // title summary stays PENDING.
        recordingRepository.update(
            recording.copy(
                summaryText = markdown,
                summaryStatus = SummaryStatus.COMPLETED,
                titleSummaryStatus = SummaryStatus.PENDING,
                modifiedAt = now
            )
        )
        preferences.saveDemoRecording(
            stage = TranscriptionSummaryStatus.COMPLETED,
            startedAt = 0L
        )

        // Uses the state read at the start of this method, so the analytics event is sent at most
        // once across completions, as long as markCompletionTracked persists.
        if (state.completionTracked) return

        // Only the first emission of the sorted recordings flow is read. has_other_local_files is
        // true when any recording other than the demo exists.
        val recordings = recordingRepository.recordingDao.getAllRecordingsSorted("createdAt", "DESC")
        analytics.trackEvent(
            name = "onboarding_complete",
            params = mapOf(
                "has_other_local_files" to recordings.first().any { it.id != recordingId }
            )
        )
        preferences.markCompletionTracked()
    }

    /**
     * Speakers and segments are cleared before inserting, so running this again replaces the
     * transcript instead of duplicating it.
     */
    private suspend fun processDemoSegments(recordingId: Long) {
        val state = preferences.onboardingFlow.first()
        if (!state.isActiveDemoStage(recordingId)) return

        val recording = recordingRepository.getRecordingById(recordingId) ?: return
        val transcribedSegments = loadDemoSegments(recordingId)
        val now = System.currentTimeMillis()

        transcriptionRunner.deleteSpeakersForRecording(recordingId)
        segmentRepository.deleteSegments(recordingId)
        segmentRepository.insertSegments(transcribedSegments)

        recordingRepository.update(
            recording.copy(
                transcriptionStatus = TranscriptionStatus.COMPLETED,
                modifiedAt = now
            )
        )
        // startedAt is 0 because WAITING_SUMMARY is not a timed step.
        preferences.saveDemoRecording(
            stage = TranscriptionSummaryStatus.WAITING_SUMMARY,
            startedAt = 0L
        )
    }

    /**
     * Brings the saved stage back in line with what the database actually holds, then repairs
     * segments and statuses to match that stage. Returns early if this recording is not the stored
     * demo, even when onboarding is inactive.
     */
    private suspend fun updateDemoStatus(recording: RecordingEntity) {
        val state = preferences.onboardingFlow.first()
        if (!state.isDemoRecording(recording.id)) return

        val storedSegments = segmentRepository.getSegmentsByRecordingSync(recording.id)
        val demoSegments = loadDemoSegments(recording.id)
        // A segment counts only if its text is not blank.
        val hasRealSegments = storedSegments.any { it.text.isNotBlank() }
        val hasRecordingSummary = !recording.summaryText.isNullOrBlank()

        // Cases are checked in order. For example, a stage saved as TRANSCRIBING but with segments
        // already stored means the write finished before the stage update did, so it becomes
        // WAITING_SUMMARY. A null stage is derived from content: a summary gives COMPLETED,
        // segments give WAITING_SUMMARY, and anything else falls through to WAITING_TRANSCRIPTION.
        // SUMMARIZING with segments stays as it is.
        val resolvedStage = when {
            state.detailStage == TranscriptionSummaryStatus.SUMMARIZING && !hasRealSegments ->
                TranscriptionSummaryStatus.WAITING_TRANSCRIPTION

            state.detailStage == TranscriptionSummaryStatus.TRANSCRIBING && hasRealSegments ->
                TranscriptionSummaryStatus.WAITING_SUMMARY

            state.detailStage == TranscriptionSummaryStatus.WAITING_SUMMARY && !hasRealSegments ->
                TranscriptionSummaryStatus.WAITING_TRANSCRIPTION

            state.detailStage == TranscriptionSummaryStatus.COMPLETED &&
                !hasRecordingSummary && hasRealSegments ->
                TranscriptionSummaryStatus.WAITING_SUMMARY

            state.detailStage == null && hasRecordingSummary ->
                TranscriptionSummaryStatus.COMPLETED

            state.detailStage == null && hasRealSegments ->
                TranscriptionSummaryStatus.WAITING_SUMMARY

            else -> state.detailStage ?: state.let {
                TranscriptionSummaryStatus.WAITING_TRANSCRIPTION
            }
        }

        // Saved only when the stage changed. An unchanged TRANSCRIBING or SUMMARIZING stage keeps
        // its original start time, so advanceDemoStage can resume it.
        if (resolvedStage != state.detailStage) {
            preferences.saveDemoRecording(
                stage = resolvedStage,
                startedAt = 0L
            )
        }

        // Once transcribed, restore the bundled demo transcript if the stored segments differ from it.
        if (resolvedStage != TranscriptionSummaryStatus.WAITING_TRANSCRIPTION) {
            // Compares position, text and times pairwise after sorting both lists by position. Any
            // difference, including a different count such as stored segments that were edited or
            // deleted, triggers a full replacement.
            val segmentsMatch = storedSegments.size == demoSegments.size &&
                storedSegments.sortedBy { it.position }
                    .zip(demoSegments.sortedBy { it.position })
                    .all { (stored, demo) ->
                        stored.position == demo.position &&
                            stored.text == demo.text &&
                            stored.startTime == demo.startTime &&
                            stored.endTime == demo.endTime
                    }
            if (!segmentsMatch) {
                transcriptionRunner.deleteSpeakersForRecording(recording.id)
                segmentRepository.deleteSegments(recording.id)
                segmentRepository.insertSegments(demoSegments)
            }
        }

        when (resolvedStage) {
            TranscriptionSummaryStatus.WAITING_TRANSCRIPTION -> {
                // Rolls the recording back to a blank pending state whenever anything has
                // progressed past it, so the demo can be rerun from the start.
                if (recording.transcriptionStatus != TranscriptionStatus.PENDING || hasRealSegments || hasRecordingSummary) {
                    transcriptionRunner.deleteSpeakersForRecording(recording.id)
                    segmentRepository.deleteSegments(recording.id)
                    recordingRepository.update(
                        recording.copy(
                            summaryText = null,
                            transcriptionStatus = TranscriptionStatus.PENDING,
                            summaryStatus = SummaryStatus.PENDING,
                            modifiedAt = System.currentTimeMillis()
                        )
                    )
                }
            }

            TranscriptionSummaryStatus.WAITING_SUMMARY -> {
                // A summary marked COMPLETED but with empty text is reset to PENDING, so the
                // summary step can run again.
                if (recording.summaryStatus == SummaryStatus.COMPLETED && !hasRecordingSummary) {
                    recordingRepository.update(
                        recording.copy(
                            summaryText = null,
                            summaryStatus = SummaryStatus.PENDING,
                            modifiedAt = System.currentTimeMillis()
                        )
                    )
                }
            }

            else -> Unit
        }
    }

    companion object {
        private const val DEFAULT_FLAGS = 0
    }

    /**
     * Waits the configured delay minus the time already elapsed since stageStartedAt. With a 3000
     * ms delay and 1200 ms elapsed, it waits 1800 ms. Negative elapsed time is clamped to 0, so
     * the wait never exceeds the full delay, and a startedAt of 0 makes the remaining time
     * negative, so there is no wait.
     */
    private suspend fun waitForProcessing(stageStartedAt: Long) {
        val delayDurationMs = appContext.resources
            .getInteger(R.integer.onboarding_demo_processing_delay_ms)
            .toLong()
        val remainingMs = delayDurationMs - (System.currentTimeMillis() - stageStartedAt)
            .coerceAtLeast(0L)

        if (remainingMs > 0L) {
            delay(remainingMs)
        }
    }
}
