/*
 * Tests translation on a recording's result screen, moving through the header's More button, the
 * translation dialog and its language list. meetingWithPacks() points connectivity checks at a
 * local probe, fetches the English and French packs, turns translation on in Settings and stores a
 * transcribed meeting with a summary. The first test switches translation on, picks French, then
 * German, whose missing pack is fetched through a prompt. It then reopens the meeting to check
 * that German was kept, and switches translation off again. The second test swaps the manager's
 * translation source through reflection and runs TranscriptTranslationRunner directly to check how
 * a failure on one segment is handled.
 */
package com.belnelix.app.ui.recordingresult

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.AppServices
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.StartedServices
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.ui.dialog.TranslationDialog
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.network.ProbeStandIn

/** Translation on a result screen: switch it on, pick a language (its pack fetched through the prompt), the choice kept. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class TranslateFromResultScreenTest {

    private val probe = ProbeStandIn()
    /**
     * The probe URL property is read when the test is built and put back in teardown, because
     * system properties are shared by the whole JVM and later tests would otherwise inherit the
     * local probe.
     */
    private val probeSetting = System.getProperty("connectivity.probe.url")

    @After
    fun endProcess() {
        System.setProperty("connectivity.probe.url", probeSetting)
        probe.close()
        StartedServices.end()
        FreshProcess.end()
    }

    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl
    /**
     * Set by meetingWithPacks(); the two getters below re-read the row and segments on every
     * access, so that waits see the writes made by translation.
     */
    private var meetingId = 0L
    private val recording get() = runBlocking { component.recordingRepository.recordingDao.getRecordingById(meetingId)!! }
    private val segments get() = runBlocking { component.recordingSegmentRepositoryProvider.get().getSegmentsByRecordingSync(meetingId) }

    /**
     * Dialogs opened later come later in the shown list, so the last one still showing is the one
     * on top.
     */
    private fun top(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** English and French packs on the device, Settings' translation on, a meeting of two English segments with a summary. */
    private fun meetingWithPacks() = runBlocking {
        System.setProperty("connectivity.probe.url", probe.url())
        // The probe property is set before this refresh, so the manager checks connectivity
        // against the local probe.
        component.translationManager.refreshConnectivity() // the start's probe may have found Google unreachable already
        // Both packs are fetched with requireWifi = false, so English and French need no prompt;
        // German is left out so that picking it later triggers the download prompt.
        component.translationManager.downloadLanguagePack("en", requireWifi = false)
        component.translationManager.downloadLanguagePack("fr", requireWifi = false)
        component.settingsRepository.setTranslationEnabled(true)
        // A file must exist at the recording's path, though it holds no audio.
        val wav = File(app.filesDir, "meeting.wav").apply { writeBytes(ByteArray(44)) }
        // The summary is markdown with a heading, and the transcript is marked completed in the
        // cloud, so the screen shows the two segments and the summary at once.
        meetingId = component.recordingRepository.insertRecording(RecordingEntity(title = "Team meeting", createdAt = 1_000L,
            modifiedAt = 1_000L, duration = 8_000L, fileSize = wav.length(), filePath = wav.path,
            summaryText = "# Minutes\nShip on Friday.", transcriptionMethod = TranscriptionMethod.CLOUD,
            transcriptionStatus = TranscriptionStatus.COMPLETED))
        component.recordingSegmentRepositoryProvider.get().insertSegments(listOf(
            RecordingSegmentEntity(recordingId = meetingId, position = 0, text = "Release on Friday", startTime = 0.0, endTime = 4.0),
            RecordingSegmentEntity(recordingId = meetingId, position = 1, text = "Fine", startTime = 4.0, endTime = 8.0)))
    }

    /** Taps the meeting in the main list, as after a launch. */
    private fun openMeeting(activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): RecordingResultFragment {
        val fragment = activity.openResult("Team meeting")
        // Both transcript rows must be laid out before shownTranslations() can read them.
        idleUntil { fragment.binding.recordingResult.transcriptRecyclerView.childCount == 2 }
        return fragment
    }

    /**
     * Gives each laid-out row's translation text, or null where that view is hidden, so
     * listOf(null, null) means translation is shown for neither row.
     */
    private fun shownTranslations(fragment: RecordingResultFragment): List<String?> {
        val rows = fragment.binding.recordingResult.transcriptRecyclerView
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.translationContent) }
            .map { if (it.visibility == View.VISIBLE) it.text.toString() else null }
    }

    /** More → the language row → [language] in the language list. */
    private fun pickLanguage(fragment: RecordingResultFragment, language: String) {
        fragment.binding.header.moreButton.performClick()
        idleUntil { top() is TranslationDialog }
        (top() as TranslationDialog).binding.languageLayout.performClick()
        // The language row opens a platform AlertDialog list; the click is by the index of the
        // first adapter item whose text is the language, and first throws if the language is
        // missing.
        idleUntil { top() is android.app.AlertDialog }
        val list = (top() as android.app.AlertDialog).listView
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == language }, 0L)
    }

    @Test
    fun translatesTranscriptAndSummaryToThePickedLanguageFetchingAMissingPackAndKeepsTheChoice() {
        meetingWithPacks()
        AppServices.install()
        StartedServices.install()
        val fragment = openMeeting()
        fragment.binding.header.moreButton.performClick()
        idleUntil { top() is TranslationDialog }
        (top() as TranslationDialog).binding.translationSwitch.performClick()
        // Switched on, the transcript is first put in the default language (English here: the text itself), as a user sees.
        repeat(4) { idleUntil { recording.translationEnabled && segments.all { it.translatedText == it.text } } }

        pickLanguage(fragment, "French")
        // Each translated text carries the target-language code as a prefix, so the rows show
        // which language was actually applied.
        repeat(4) { idleUntil { shownTranslations(fragment) == listOf("[fr] Release on Friday", "[fr] Fine") } } // up to 20 s: later in the whole suite the JVM is slower
        assertEquals(listOf("[fr] Release on Friday", "[fr] Fine"), shownTranslations(fragment))
        fragment.binding.recordingResult.tabSummary.performClick()
        idleUntil { fragment.binding.recordingResult.summaryText.text.contains("[fr] Ship on Friday.") }
        val summary = fragment.binding.recordingResult.summaryText.text.toString()
        // The original text comes before its translation; "Ship on Friday." also occurs inside
        // "[fr] Ship on Friday.", five characters further on, so if only the translation were
        // shown the first index would be larger and the check would fail.
        assertTrue(summary, summary.indexOf("Ship on Friday.") < summary.indexOf("[fr] Ship on Friday."))
        // Switching back to the transcript tab lays its rows out again for the next
        // shownTranslations() call.
        fragment.binding.recordingResult.tabTranscription.performClick()

        // German has no pack: the prompt offers it (Wi-Fi only unless unticked; Robolectric's network is not Wi-Fi).
        pickLanguage(fragment, "German")
        idleUntil { top()?.findViewById<CheckBox>(R.id.checkboxWifiOnly) != null }
        val prompt = top() as androidx.appcompat.app.AlertDialog
        // The Wi-Fi-only box is unticked before confirming, otherwise the download would wait for
        // Wi-Fi.
        prompt.findViewById<CheckBox>(R.id.checkboxWifiOnly)!!.isChecked = false
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        repeat(4) { idleUntil { shownTranslations(fragment) == listOf("[de] Release on Friday", "[de] Fine") } } // up to 20 s: later in the whole suite the JVM is slower
        // The picked language is stored on the recording, and reopening the meeting depends on it.
        assertEquals("de", recording.translationTargetLanguage)

        // Reopened, the recording shows German again; switched off, the original alone.
        val activity = fragment.requireActivity() as MainActivity
        // Going back and reopening through the same activity builds a new result fragment, which
        // has to restore German from the stored recording.
        activity.onBackPressedDispatcher.onBackPressed()
        val again = openMeeting(activity)
        repeat(4) { idleUntil { shownTranslations(again) == listOf("[de] Release on Friday", "[de] Fine") } } // up to 20 s: later in the whole suite the JVM is slower
        assertEquals(listOf("[de] Release on Friday", "[de] Fine"), shownTranslations(again))
        again.binding.header.moreButton.performClick()
        idleUntil { top() is TranslationDialog }
        (top() as TranslationDialog).binding.translationSwitch.performClick()
        // With translation switched off, every row's translation view is hidden.
        idleUntil { shownTranslations(again) == listOf(null, null) }
        assertEquals(listOf(null, null), shownTranslations(again))
    }

    @Test
    fun aSegmentWhoseTranslationFailsKeepsItsEarlierTranslationAndTheOthersAreWritten() {
        meetingWithPacks()
        AppServices.install()
        StartedServices.install()
        val fragment = openMeeting()
        // An earlier French translation is stored on the first segment, so the test can check that
        // a failed retranslation keeps it.
        runBlocking { component.recordingSegmentRepositoryProvider.get().updateSegment(segments[0].copy(translatedText = "[fr] Sortie vendredi")) }
        // The translator fails on the first segment (as ML Kit may on one text); the second is translated.
        val source = com.belnelix.app.translation.TranslationManager::class.java.getDeclaredField("translationSource").apply { isAccessible = true }
        val real = source.get(component.translationManager) as com.belnelix.app.translation.TranslationObserver
        source.set(component.translationManager, object : com.belnelix.app.translation.TranslationObserver by real {
            override suspend fun translate(text: String, source: String, target: String) =
                if (text == "Release on Friday") Result.failure(IllegalStateException("no result")) else real.translate(text, source, target)
        })
        // The runner is awaited inside coroutineScope, so every segment has been handled before
        // the assertion and no polling is needed.
        runBlocking { kotlinx.coroutines.coroutineScope { TranscriptTranslationRunner(fragment.viewModel, meetingId, "fr").run(this) } }
        assertEquals(listOf("[fr] Sortie vendredi", "[fr] Fine"), segments.map { it.translatedText })
    }
}
