/*
 * Checks that ExportDialog writes a correctly named file for every tab and format. The test sets
 * segments and opens the dialog, then calls export() repeatedly. Between calls it switches the tab
 * with the tab buttons or changes textFormat and summaryFormat. Each returned File is read back
 * and compared with the exact expected name or content. A second test checks that a title
 * containing a slash still gives a valid file name.
 */
package com.belnelix.app.ui.dialog

import android.app.Activity
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.TranscriptionStatus
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each of ExportDialog's formats writes its file: transcript as Word or text, summary as Word, text or markdown, the audio. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExportDialogTest {

    @Test
    fun eachFormatWritesItsFile() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 100 bytes valued 0 to 99, so the audio copy can be compared byte for byte.
        val audio = File(activity.filesDir, "talk.wav").apply { writeBytes(ByteArray(100) { it.toByte() }) }
        // The summary mixes a markdown heading, a bold list item and raw HTML tags, so one string
        // tests conversion and escaping together.
        val recording = RecordingEntity(title = "Talk", createdAt = 0L, modifiedAt = 0L, duration = 8_000L, fileSize = 100L,
            filePath = audio.path, summaryText = "# Plan\n- **ship** <b>now</b>", transcriptionStatus = TranscriptionStatus.COMPLETED)
        val dialog = ExportDialog(activity, recording).apply {
            // Segments are assigned before show(). The second segment's text is only a space, and
            // the TXT output below shows it is left out entirely.
            segments = listOf(
                RecordingSegmentEntity(id = 1, recordingId = 1, position = 0, text = "Hello <all>", startTime = 65.0, endTime = 70.0),
                RecordingSegmentEntity(id = 2, recordingId = 1, position = 1, text = " ", startTime = 70.0, endTime = 71.0))
            show()
        }

        // The default tab and format give a Word file named title_Geode.doc. startTime 65.0
        // seconds is rendered as 01:05, and the segment text is HTML-escaped.
        val doc = dialog.export()!!
        assertEquals("Talk_Geode.doc", doc.name)
        assertTrue(doc.readText().contains("<p class=\"segment-time\">01:05</p><p class=\"segment-text\">Hello &lt;all&gt;</p>"))
        dialog.textFormat = SegmentOrderMode.TXT
        // Plain text is the title, then time and text for each segment, then a blank line and two
        // footer lines. The segment text is not escaped here.
        assertEquals("Talk\n01:05\nHello <all>\n\nExported from Geode\nRecord, transcribe and summarise with Geode", dialog.export()!!.readText())

        // The summary tab switches export() to the summary, and _summary_ is added to the file
        // name.
        dialog.findViewById<android.view.View>(com.belnelix.app.direct.R.id.btnTabSummary).performClick()
        val summaryDoc = dialog.export()!!
        assertEquals("Talk_summary_Geode.doc", summaryDoc.name)
        // Markdown bold becomes a strong element, while the literal b tags are escaped rather than
        // passed through.
        assertTrue(summaryDoc.readText().contains("<li><strong>ship</strong> &lt;b&gt;now&lt;/b&gt;</li>"))
        dialog.summaryFormat = SummaryStyle.TXT
        // In TXT the heading's # marker is dropped, so "# Plan" becomes the line Plan after the
        // title.
        assertTrue(dialog.export()!!.readText().startsWith("Talk\nPlan\n"))
        dialog.summaryFormat = SummaryStyle.MD
        // MD writes summaryText unchanged.
        assertEquals(recording.summaryText, dialog.export()!!.readText())

        dialog.findViewById<android.view.View>(com.belnelix.app.direct.R.id.btnTabAudio).performClick()
        val copy = dialog.export()!!
        assertEquals("Talk_Geode.wav", copy.name)
        // The audio tab copies the recording's file without changing its contents.
        assertEquals(audio.readBytes().toList(), copy.readBytes().toList())
    }

    @Test
    fun aTitleWithASlashStillExportsItsFile() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // filePath is empty, so only the summary export is exercised.
        val recording = RecordingEntity(title = "Q1/Q2", createdAt = 0L, modifiedAt = 0L, duration = 8_000L, fileSize = 0L,
            filePath = "", summaryText = "# Plan", transcriptionStatus = TranscriptionStatus.COMPLETED)
        val dialog = ExportDialog(activity, recording).apply { show() }
        dialog.findViewById<android.view.View>(com.belnelix.app.direct.R.id.btnTabSummary).performClick()
        // The slash in "Q1/Q2" becomes an underscore, keeping the export a single file name.
        assertEquals("Q1_Q2_summary_Geode.doc", dialog.export()!!.name)
    }
}
