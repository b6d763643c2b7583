package com.belnelix.app.service.summary

import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.data.repository.SignInRequest
import com.belnelix.app.idleUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStandIn

/**
 * Summaries by template through the app's SummaryService (as the result screen calls it), against the backend
 * stand-in's /api/intelligent_summary.
 */
@RunWith(RobolectricTestRunner::class)
class SummaryServiceTest {
    private var backend = BackendStandIn.start(0)
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl
    private val service get() = component.summaryServiceProvider.get()
    private val recordings get() = component.recordingRepositoryProvider.get()
    private val templates get() = component.bindSummaryTemplateRepositoryProvider.get()
    private val email = "ann@example.com"

    @After
    fun end() {
        backend.stop()
        FreshProcess.end()
    }

    /** Email sign-in as the login screen saves it; a plan (set by this test's own call) when cloudSummaries > 0. */
    private fun signIn(cloudSummaries: Int = 0) = runBlocking {
        AppPreferences(app).setCustomBaseUrl(backend.baseUrl())
        val users = component.userRepositoryProvider.get()
        users.sendLoginCode(email).getOrThrow()
        val deviceUuid = component.provideDeviceIdProvider.get().getOrCreateDeviceId()
        val signIn = users.signIn(SignInRequest(provider = "email", email = email, emailCode = backend.lastCode(email),
            deviceUuid = deviceUuid, deviceName = "Robolectric", language = "en")).getOrThrow()
        component.provideUserPreferencesDataStoreProvider.get().saveLoginTokens(signIn.accessToken!!, signIn.refreshToken)
        users.saveSignInUser(signIn, deviceUuid)
        if (cloudSummaries > 0) backend.setPlan(email, 2, 60.0, cloudSummaries)
        component.userBenefitRepositoryProvider.get().refreshUsageData().getOrThrow()
    }

    private fun transcribedRecording(): Long = runBlocking {
        idleUntil { runBlocking { templates.getAllTemplates().size } >= 4 }
        val now = System.currentTimeMillis()
        val id = recordings.insertRecording(RecordingEntity(title = "Recording 1", createdAt = now, modifiedAt = now,
            duration = 180_000, fileSize = 0, filePath = "", language = "en", transcriptionStatus = TranscriptionStatus.COMPLETED))
        component.recordingSegmentRepositoryProvider.get().insertSegments(listOf(
            RecordingSegmentEntity(recordingId = id, position = 0, text = "We ship the beta on Friday. Tom owns the release notes.", startTime = 0.0, endTime = 6.0, speakerId = "A"),
            RecordingSegmentEntity(recordingId = id, position = 1, text = "Support needs two more people.", startTime = 65.0, endTime = 70.0, speakerId = "B"),
        ))
        id
    }

    private fun recording(id: Long) = runBlocking { recordings.getRecordingById(id)!! }
    private fun summaryCalls() = backend.requests().count { it == "/api/intelligent_summary" }

    @Test
    fun summarisesByTemplateAndTitlesTheRecording() = runBlocking {
        signIn(cloudSummaries = 5)
        component.settingsRepositoryProvider.get().setAiTitleEnabled(true) // Settings → Transcription's AI title switch
        val id = transcribedRecording()
        val meeting = templates.getTemplateByKey("meeting_summary")!!
        val lecture = templates.getTemplateByKey("lecture")!!

        // No template chosen: the built-in default. Output template translated, summary, title: three calls.
        service.summarize(id, null)
        idleUntil { recording(id).titleSummaryStatus == SummaryStatus.COMPLETED }
        val first = recording(id)
        assertEquals(SummaryStatus.COMPLETED, first.summaryStatus)
        assertEquals(meeting.id, first.summaryTemplateId)
        assertEquals("## Summary\n\nWe ship the beta on Friday.\n\n## Key points\n\nTom owns the release notes.\n\n" +
            "## Decisions\n\nSupport needs two more people.\n\n## Action items\n\nWe ship the beta on Friday.", first.summaryText)
        assertEquals("We ship the beta on Friday.", first.title)
        assertEquals(3, summaryCalls())

        // Another template chosen in the popup: its own headings, saved as the recording's template.
        service.summarize(id, lecture.id)
        idleUntil { summaryCalls() == 6 }
        val second = recording(id)
        assertTrue(second.summaryText!!.startsWith("## Topic\n\nWe ship the beta on Friday."))
        assertNotEquals(first.summaryText, second.summaryText)
        assertEquals(lecture.id, second.summaryTemplateId)

        // Again with none chosen: the recording's template, whose translated output template is cached (same
        // fingerprint), so only the summary and title calls go out.
        service.summarize(id, null)
        idleUntil { summaryCalls() == 8 }
        Thread.sleep(300)
        assertEquals(8, summaryCalls())
        assertEquals(second.summaryText, recording(id).summaryText)
        assertEquals(lecture.id, recording(id).summaryTemplateId)
    }

    @Test
    fun aFailedSummaryIsMarkedFailedAndCanBeRetried() = runBlocking {
        signIn(cloudSummaries = 5)
        val id = transcribedRecording()

        // A chosen template that no longer exists.
        service.summarize(id, 9_999)
        assertEquals(SummaryStatus.FAILED, recording(id).summaryStatus)

        // The server can't be reached.
        val port = backend.baseUrl().substringAfterLast(':').toInt()
        backend.stop()
        service.summarize(id, null)
        assertEquals(SummaryStatus.FAILED, recording(id).summaryStatus)
        assertNull(recording(id).summaryText)

        // Back again (a fresh server: sign in anew), the retry goes through.
        backend = BackendStandIn.start(port)
        signIn(cloudSummaries = 5)
        service.summarize(id, null)
        assertEquals(SummaryStatus.COMPLETED, recording(id).summaryStatus)
        assertTrue(recording(id).summaryText!!.startsWith("## Summary"))
    }

    @Test
    fun quotaGates() = runBlocking {
        // The free plan has no AI summaries: refused before anything is sent, the status left as it was.
        signIn()
        val id = transcribedRecording()
        assertEquals("AI summaries are not included in your plan.", refusal { service.summarize(id, null) })
        assertEquals(SummaryStatus.PENDING, recording(id).summaryStatus)
        assertEquals(0, summaryCalls())

        // A plan with one summary: the first uses it up (usage refreshed after saving), the next is refused.
        backend.setPlan(email, 2, 60.0, 1)
        component.userBenefitRepositoryProvider.get().refreshUsageData().getOrThrow()
        service.summarize(id, null)
        assertEquals(SummaryStatus.COMPLETED, recording(id).summaryStatus)
        assertEquals("Your AI summary quota is used up.", refusal { service.summarize(id, null) })
    }

    private suspend fun refusal(block: suspend () -> Unit): String? {
        try {
            block()
        } catch (e: IllegalStateException) {
            return e.message
        }
        fail("not refused")
        return null
    }

    @Test
    fun placeholdersAreFilledEverywhereAndUnknownOnesKept() {
        assertEquals("Law/Law 12 min, 2026-01-02 in English: [00:01] hi {{unknown}}\n## A",
            PromptAssembler.fillPlaceholders("{{industry}}/{{industry}} {{duration_minutes}} min, {{event_date}} in " +
                "{{output_language}}: {{transcript}} {{unknown}}\n{{output_format}}",
                "[00:01] hi", "## A", "English", "Law", "12", "2026-01-02"))
    }
}
