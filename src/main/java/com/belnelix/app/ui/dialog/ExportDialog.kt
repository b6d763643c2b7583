/*
 * Shows a bottom-sheet dialog that exports one recording as a transcript, a summary or its audio
 * file, then passes the written file to the system share sheet. onCreate wires the format
 * selectors, switches and tab buttons to mutable fields, and updateTabs redraws the panels and
 * enables the export button from those fields and the recording's state. Pressing export calls
 * export(), which writes a file under the cache's exports folder through the transcript or summary
 * builders, and shareFile wraps it in a FileProvider URI. The dialog is its own LifecycleOwner,
 * moving its registry to CREATED, RESUMED and DESTROYED in onCreate, show and dismiss. The
 * segments field must be set before export is pressed, because the text export reads it only then.
 */
package com.belnelix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import coil.ImageLoader
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.DialogExportBinding
import app.ui.selection.SelectionOption
import com.belnelix.app.util.MarkdownProtector
import com.belnelix.app.util.ProtectedMarkdown
import com.belnelix.app.util.placeholders
import com.belnelix.app.util.text
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import org.commonmark.renderer.text.TextContentRenderer
import java.io.File
import java.util.Locale

class ExportDialog(
    context: Context,
    private val recording: RecordingEntity,
    private val firstCallback: (() -> Unit)? = null,
    private val secondCallback: (() -> Unit)? = null
) : Dialog(
    context,
    R.style.BottomDialogStyle
), LifecycleOwner {
    private lateinit var binding: DialogExportBinding
    /**
     * One parser serves both summary builders; it holds no per-document state between parse calls.
     */
    private val parser = Parser.builder().build()
    /**
     * escapeHtml(true) makes raw HTML inside the markdown come out as escaped text instead of live
     * markup in the exported document.
     */
    private val htmlRenderer: HtmlRenderer = HtmlRenderer.builder().escapeHtml(true).build()
    private val textRenderer: TextContentRenderer = TextContentRenderer.builder().build()
    private val imageLoader by lazy { ImageLoader.Builder(context).build() }
    /**
     * Backs the lifecycle property; its state is moved only in onCreate, show and dismiss.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * The dialog opens on the transcript tab; only the tab buttons change this.
     */
    private var selectedTab = ExportFormat.TEXT
    @JvmField
    var textFormat = SegmentOrderMode.DOC
    @JvmField
    var summaryFormat = SummaryStyle.DOC
    /**
     * When true, each transcript item is headed by its mm:ss start time.
     */
    private var showTimeline = true
    /**
     * When true, all segments are merged into one item and the TXT export drops timestamps.
     */
    private var noSegment = false
    /**
     * True only inside syncCheckboxes; while it is set, the switch listeners ignore changes so
     * programmatic updates do not overwrite the fields.
     */
    private var updatingChecks = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lifecycle reaches CREATED before any view is inflated.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        binding = DialogExportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Stretches the window to full width, anchors it to the bottom and clears the window
        // backgrounds and decor padding, so only the layout's own background is drawn.
        window?.let {
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes.y = 0
            it.setGravity(Gravity.BOTTOM)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.decorView.setBackgroundResource(android.R.color.transparent)
            it.decorView.setPadding(0, 0, 0, 0)
        }
        setCanceledOnTouchOutside(true)

        // Option ids are enum names and labels come from label(); the current textFormat is the
        // initial selection.
        binding.fileFormatSelection.setOptions(textFormat.name, SegmentOrderMode.entries.map {
            SelectionOption(
                it.name,
                it.label(),
            )
        })
        // The id is mapped back with valueOf, and a null option falls back to DOC.
        binding.fileFormatSelection.setOnSelectionChangedListener { option: SelectionOption? ->
            textFormat = SegmentOrderMode.valueOf(option?.id ?: SegmentOrderMode.DOC.name)
        }
        binding.summaryFileFormatSelection.setOptions(summaryFormat.name, SummaryStyle.entries.map {
            SelectionOption(
                it.name,
                it.label(),
            )
        })
        // The summary file name and icon depend on the format, so they are refreshed on every
        // change.
        binding.summaryFileFormatSelection.setOnSelectionChangedListener { option: SelectionOption? ->
            summaryFormat = SummaryStyle.valueOf(option?.id ?: SummaryStyle.DOC.name)
            updateSummaryFileInfo()
        }
        // The summary tab is always visible; updateTabs disables the export button instead when
        // there is no summary.
        binding.btnTabSummary.visibility = View.VISIBLE
        // Pushes the initial field values into the switches before their listeners are attached
        // below.
        syncCheckboxes()

        // Shows the audio file's export name, which reuses the extension of the stored file.
        binding.recordTitle.text = exportFileName()
        val bytes = recording.fileSize
        // Thresholds are binary multiples; for example 1,572,864 bytes is at least 1 shl 20, so it
        // shows as 1572864 / 1048576 = "1.50M", while 512 bytes shows as "512B".
        val sizeStr = when {
            bytes >= (1L shl 30) -> String.format(Locale.getDefault(), "%.2fG", bytes / (1024.0 * 1024 * 1024))
            bytes >= (1L shl 20) -> String.format(Locale.getDefault(), "%.2fM", bytes / (1024.0 * 1024))
            bytes >= 1024 -> String.format(Locale.getDefault(), "%.2fK", bytes / 1024.0)
            else -> "${bytes}B"
        }
        // duration is in milliseconds and is truncated to whole seconds; for example 3,725,000 ms
        // gives 3725 s, so s = 5, totalMin = 62, m = 2 and h = 1.
        val totalSec = recording.duration / 1000
        val s = totalSec % 60
        val totalMin = totalSec / 60
        val m = totalMin % 60
        val h = totalMin / 60
        // With hours present all three parts are shown, even zero ones; 120,000 ms gives m = 2, s
        // = 0 and shows minutes only; anything under one second falls to the zero-seconds case.
        val durationStr = when {
            h > 0 -> context.getString(R.string.recording_result_duration_hours, h) +
                context.getString(R.string.recording_result_duration_minutes, m) +
                context.getString(R.string.recording_result_duration_seconds, s)
            m > 0 && s > 0 -> context.getString(R.string.recording_result_duration_minutes, m) +
                context.getString(R.string.recording_result_duration_seconds, s)
            m > 0 -> context.getString(R.string.recording_result_duration_minutes, m)
            s > 0 -> context.getString(R.string.recording_result_duration_seconds, s)
            else -> context.getString(R.string.recording_result_duration_seconds, 0)
        }
        binding.recordInfo.text = "$sizeStr · $durationStr"
        // Sets the summary file name and icon once before the first tab switch.
        updateSummaryFileInfo()

        binding.btnClose.setOnClickListener { dismiss() }
        // Each tab click stores the selection first, because updateTabs reads selectedTab.
        binding.btnTabText.setOnClickListener { selectedTab = ExportFormat.TEXT; updateTabs() }
        binding.btnTabSummary.setOnClickListener { selectedTab = ExportFormat.SUMMARY; updateTabs() }
        binding.btnTabAudio.setOnClickListener { selectedTab = ExportFormat.AUDIO; updateTabs() }
        // The switches update the fields only for user toggles, not for syncCheckboxes.
        binding.switchShowTimeline.setOnCheckedChangeListener { _, checked ->
            if (!updatingChecks) showTimeline = checked
        }
        binding.switchNoSegment.setOnCheckedChangeListener { _, checked ->
            if (!updatingChecks) noSegment = checked
        }

        // The dialog is dismissed whether or not export returned a file, so a null export closes
        // without sharing.
        binding.btnExport.setOnClickListener { export()?.let { shareFile(it, it.extension) }; dismiss() }
        // Draws the initial tab state after all listeners are in place.
        updateTabs()
    }

    /** The transcript's segments, for the text export (the caller hands them over). */
    @JvmField
    var segments: List<RecordingSegmentEntity> = emptyList()

    /**
     * Writes the selected tab's file under the cache's exports folder: the transcript or the summary in the chosen
     * format, or a copy of the audio. Null when there is nothing to export (no summary, no audio file).
     */
    fun export(): File? {
        // The folder is created if needed on every export; writeText and copyTo(overwrite = true)
        // replace any earlier file of the same name.
        val dir = File(context.cacheDir, "exports").apply { mkdirs() }
        return when (selectedTab) {
            // Reads the segments field at the moment of export, not at construction.
            ExportFormat.TEXT -> File(dir, transcriptFileName()).apply { writeText(buildTranscriptContent(segments)) }
            ExportFormat.SUMMARY -> {
                // A null or blank summary makes export return null; updateTabs also disables the
                // button in that case.
                val markdown = recording.summaryText?.takeIf { it.isNotBlank() } ?: return null
                File(dir, summaryFileName(summaryFormat)).apply {
                    writeText(when (summaryFormat) {
                        SummaryStyle.DOC -> buildSummaryHtml(recording.title, markdown)
                        SummaryStyle.TXT -> buildSummaryText(recording.title, markdown)
                        // MD writes the markdown unchanged, with no title or branding.
                        SummaryStyle.MD -> markdown
                    })
                }
            }
            // Returns null when filePath does not name an existing regular file; otherwise the
            // copy's File, named by exportFileName.
            ExportFormat.AUDIO -> File(recording.filePath).takeIf { it.isFile }?.copyTo(File(dir, exportFileName()), overwrite = true)
        }
    }

    /** Renders the markdown summary as plain text, headed by the title and followed by the branding. */
    private fun buildSummaryText(title: String, markdown: String): String {
        // Protected fragments are swapped for placeholders so the markdown parser leaves them untouched
        val placeholders = ArrayList<Pair<String, String>>()
        // Each match becomes MDPLACEHOLDER<n>END, with n the count of matches so far, so two
        // matches give MDPLACEHOLDER0END and MDPLACEHOLDER1END, and the pairs keep the originals
        // in that order.
        val protectedText = MarkdownProtector.protectedPattern.replace(markdown) { match ->
            val placeholder = "MDPLACEHOLDER${placeholders.size}END"
            placeholders.add(placeholder to match.value)
            placeholder
        }
        val protectedMarkdown = ProtectedMarkdown(protectedText, placeholders)
        val document = parser.parse(protectedMarkdown.text)
        var text = textRenderer.render(document).trim()
        // The END suffix keeps tokens distinct: MDPLACEHOLDER1END is not a substring of
        // MDPLACEHOLDER10END, so replacing in order never hits the wrong token.
        for ((placeholder, original) in protectedMarkdown.placeholders) {
            text = text.replace(placeholder, original)
        }
        // The title is the first line, the body follows only if non-blank, and the branding comes
        // after one blank line.
        val builder = StringBuilder(title)
        if (text.isNotBlank()) {
            builder.append('\n')
            builder.append(text)
        }
        return builder.append("\n\n").append(context.getString(R.string.export_branding_text)).toString()
    }

    /** Renders the markdown summary as an HTML document that Word can open. */
    private fun buildSummaryHtml(title: String, markdown: String): String {
        // Escaped once and used for both the <title> element and the visible heading.
        val safeTitle = escapeHtml(title)
        // Protected fragments are swapped for placeholders so the markdown parser leaves them untouched
        val placeholders = ArrayList<Pair<String, String>>()
        val protectedText = MarkdownProtector.protectedPattern.replace(markdown) { match ->
            val placeholder = "MDPLACEHOLDER${placeholders.size}END"
            placeholders.add(placeholder to match.value)
            placeholder
        }
        val protectedMarkdown = ProtectedMarkdown(protectedText, placeholders)
        val document = parser.parse(protectedMarkdown.text)
        var body = htmlRenderer.render(document)
        for ((placeholder, original) in protectedMarkdown.placeholders) {
            // The originals never went through the renderer, so they are HTML-escaped here before
            // being put back.
            body = body.replace(placeholder, escapeHtml(original))
        }
        val branding = brandingHtml()
        // Office namespaces and the conditional XML block ask word processors to open the file in
        // print view at 100% zoom; trim drops the leading newline and trailing spaces of the
        // template.
        return ("\n<!DOCTYPE html>\n<html xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n      xmlns:w=\"urn:schemas-microsoft-com:office:word\"\n      xmlns=\"http://www.w3.org/TR/REC-html40\">\n<head>\n    <meta charset=\"UTF-8\">\n    <title>" +
            safeTitle +
            "</title>\n    <!--[if gte mso 9]>\n    <xml>\n        <w:WordDocument>\n            <w:View>Print</w:View>\n            <w:Zoom>100</w:Zoom>\n        </w:WordDocument>\n    </xml>\n    <![endif]-->\n    <style>\n        body { font-family: \"Microsoft YaHei\", Arial, sans-serif; font-size: 12pt; color: #000000; margin: 24px; line-height: 1.6; }\n        .title { font-size: 16pt; font-weight: bold; margin: 0 0 18pt 0; }\n        h1, h2, h3, h4, h5, h6 { font-weight: bold; margin-top: 18pt; margin-bottom: 8pt; }\n        h1 { font-size: 15pt; }\n        h2 { font-size: 14pt; }\n        h3 { font-size: 13pt; }\n        p { margin: 0 0 10pt 0; }\n        ul, ol { margin: 0 0 12pt 24pt; }\n        li { margin: 0 0 6pt 0; }\n        blockquote { margin: 12pt 0; padding-left: 12pt; border-left: 3pt solid #d0d0d0; color: #555555; }\n        code { font-family: Consolas, \"Courier New\", monospace; background: #f5f5f5; }\n        pre { background: #f5f5f5; padding: 10pt; white-space: pre-wrap; word-break: break-word; }\n        pre code { background: transparent; }\n        strong { font-weight: bold; }\n        em { font-style: italic; }\n        .branding { margin-top: 24pt; padding-top: 12pt; border-top: 1pt solid #e0e0e0; color: #999999; font-size: 10pt; }\n        .branding p { margin: 2pt 0; }\n    </style>\n</head>\n<body>\n    <p class=\"title\">" +
            safeTitle + "</p>\n    " + body + "\n    " + branding + "\n</body>\n</html>\n        ").trim()
    }

    /** Builds the transcript export content in the selected text format. */
    private fun buildTranscriptContent(segments: List<RecordingSegmentEntity>): String {
        return when (textFormat) {
            SegmentOrderMode.DOC -> {
                val title = recording.title
                val items = buildTranscriptItems(segments)
                val safeTitle = escapeHtml(title)
                // Each item becomes one block; the time paragraph is left out when startTime is
                // null, and only the content is escaped, since the time is formatted digits.
                val body = items.joinToString("") { item ->
                    val time = item.startTime?.let { "<p class=\"segment-time\">$it</p>" } ?: ""
                    "<div class=\"segment-block\">$time<p class=\"segment-text\">${escapeHtml(item.content)}</p></div>"
                }
                val branding = brandingHtml()
                ("\n<!DOCTYPE html>\n<html xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n      xmlns:w=\"urn:schemas-microsoft-com:office:word\"\n      xmlns=\"http://www.w3.org/TR/REC-html40\">\n<head>\n    <meta charset=\"UTF-8\">\n    <title>" +
                    safeTitle +
                    "</title>\n    <!--[if gte mso 9]>\n    <xml>\n        <w:WordDocument>\n            <w:View>Print</w:View>\n            <w:Zoom>100</w:Zoom>\n        </w:WordDocument>\n    </xml>\n    <![endif]-->\n    <style>\n        body { font-family: \"Microsoft YaHei\", Arial, sans-serif; font-size: 12pt; color: #000000; margin: 24px; }\n        p { margin: 0; }\n        .title { font-size: 16pt; font-weight: bold; margin: 0 0 18pt 0; }\n        .segment-block { margin: 0 0 16pt 0; }\n        .segment-time { font-size: 10.5pt; color: #666666; margin: 0 0 4pt 0; }\n        .segment-text { font-size: 12.75pt; color: #000000; line-height: 1.6; margin: 0; }\n        .branding { margin-top: 24pt; padding-top: 12pt; border-top: 1pt solid #e0e0e0; color: #999999; font-size: 10pt; }\n        .branding p { margin: 2pt 0; }\n    </style>\n</head>\n<body>\n    <p class=\"title\">" +
                    safeTitle + "</p>\n    " + body + "\n    " + branding + "\n</body>\n</html>\n        ").trim()
            }
            SegmentOrderMode.TXT -> {
                val title = recording.title
                val items = buildTranscriptItems(segments)
                // No items give empty text; noSegment joins the contents with no separator and no
                // timestamp; otherwise each time sits on its own line above its content and items
                // are separated by newlines.
                val text = if (items.isEmpty()) {
                    ""
                } else if (noSegment) {
                    items.joinToString("") { it.content }.trim()
                } else {
                    items.joinToString("\n") { item ->
                        item.startTime?.let { "$it\n${item.content}" } ?: item.content
                    }.trim()
                }
                // Same layout as the plain-text summary: title, optional body, then the branding
                // after a blank line.
                val builder = StringBuilder(title)
                if (text.isNotBlank()) {
                    builder.append('\n')
                    builder.append(text)
                }
                builder.append("\n\n").append(context.getString(R.string.export_branding_text)).toString()
            }
        }
    }

    private fun transcriptFileName(): String {
        val appName = context.getString(R.string.app_name)
        // Slashes in the title become underscores so the title cannot add path segments; "A/B"
        // gives "A_B_<app name>.<extension>".
        return "${recording.title.replace('/', '_')}_$appName.${textFormat.extension()}"
    }

    /** HTML footer built from the first two lines of the branding text. */
    private fun brandingHtml(): String {
        val branding = context.getString(R.string.export_branding_text)
        // A branding text with fewer than two lines yields empty paragraphs for the missing ones.
        val lines = branding.split("\n")
        val firstLine = lines.getOrNull(0) ?: ""
        val secondLine = lines.getOrNull(1) ?: ""
        // trimIndent removes the template's leading and trailing blank lines.
        return ("\n<div class=\"branding\">\n    <p>" + escapeHtml(firstLine) + "</p>\n    <p style=\"color: #5742E7;\">" +
            escapeHtml(secondLine) + "</p>\n</div>\n        ").trimIndent()
    }

    /**
     * Turns segments into export items: one item per non-blank segment, or a single merged item
     * when segmentation is turned off.
     */
    private fun buildTranscriptItems(segments: List<RecordingSegmentEntity>): List<TranscriptExportItem> {
        // An empty list of segments yields no items.
        if (segments.isNotEmpty()) {
            if (!noSegment) {
                // Blank segments are dropped, and each kept segment gets its own start time when
                // the timeline is on.
                return segments.mapNotNull { segment ->
                    if (segment.text.isBlank()) {
                        null
                    } else {
                        TranscriptExportItem(if (showTimeline) formatTimestamp(segment.startTime) else null, segment.text)
                    }
                }
            }
            // Texts are joined with no separator, and only the first segment's start time is used.
            val merged = segments.joinToString("") { it.text }
            // If every segment is blank the merged text is blank and no items are returned.
            if (!merged.isBlank()) {
                val startTime = segments.firstOrNull()
                    ?.takeIf { showTimeline }
                    ?.let { formatTimestamp(it.startTime) }
                return listOf(TranscriptExportItem(startTime, merged))
            }
        }
        return emptyList()
    }

    private fun syncCheckboxes() {
        // Set before the isChecked writes so the listeners skip them, and cleared afterwards so
        // user toggles count again.
        updatingChecks = true
        binding.switchShowTimeline.isChecked = showTimeline
        binding.switchNoSegment.isChecked = noSegment
        updatingChecks = false
    }

    private fun updateTabs() {
        with(binding) {
            btnTabSummary.visibility = View.VISIBLE
            // Exactly one tab button is marked selected, matching selectedTab.
            btnTabText.isSelected = selectedTab == ExportFormat.TEXT
            btnTabSummary.isSelected = selectedTab == ExportFormat.SUMMARY
            btnTabAudio.isSelected = selectedTab == ExportFormat.AUDIO
            when (selectedTab) {
                ExportFormat.TEXT -> {
                    recordTextLayout.visibility = View.VISIBLE
                    recordSummaryLayout.visibility = View.GONE
                    recordMediaLayout.visibility = View.GONE
                }
                ExportFormat.SUMMARY -> {
                    recordTextLayout.visibility = View.GONE
                    recordSummaryLayout.visibility = View.VISIBLE
                    recordMediaLayout.visibility = View.GONE
                }
                ExportFormat.AUDIO -> {
                    recordTextLayout.visibility = View.GONE
                    recordSummaryLayout.visibility = View.GONE
                    recordMediaLayout.visibility = View.VISIBLE
                }
            }
            // The summary export panel shows only on the summary tab and only when a non-blank
            // summary exists.
            summaryExportLayout.visibility =
                if (selectedTab == ExportFormat.SUMMARY && !recording.summaryText.isNullOrBlank()) View.VISIBLE else View.GONE
            updateSummaryFileInfo()

            // Transcript export needs a COMPLETED transcription and summary export a non-blank
            // summary; audio is always enabled, though export returns null if the file is missing.
            val exportEnabled = when (selectedTab) {
                ExportFormat.TEXT -> recording.transcriptionStatus == TranscriptionStatus.COMPLETED
                ExportFormat.SUMMARY -> !recording.summaryText.isNullOrBlank()
                ExportFormat.AUDIO -> true
            }
            btnExport.isEnabled = exportEnabled
            // A disabled button is also dimmed to half opacity.
            btnExport.alpha = if (exportEnabled) 1.0f else 0.5f
        }
    }

    /**
     * Public, but it reads binding, so it may only be called after onCreate has inflated the
     * views.
     */
    fun updateSummaryFileInfo() {
        binding.summaryFileName.text = summaryFileName(summaryFormat)
        binding.tvSummaryFileIcon.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                when (summaryFormat) {
                    SummaryStyle.DOC -> R.mipmap.export_summary_file_word_icon
                    SummaryStyle.TXT -> R.mipmap.export_summary_file_txt_icon
                    SummaryStyle.MD -> R.mipmap.export_summary_file_md_icon
                }
            )
        )
    }

    /** Opens the system share sheet for the exported file. */
    private fun shareFile(file: File, extension: String) {
        // The authority must match a FileProvider declared for the app, and the file must lie in a
        // path it exposes, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "com.belnelix.app.direct.fileprovider", file)
        // Matched on the lowercased extension; any extension not listed is sent as
        // application/octet-stream.
        val mimeType = when (extension.lowercase(Locale.ROOT)) {
            "md" -> "text/markdown"
            "amr" -> "audio/amr"
            "doc" -> "application/msword"
            "m4a" -> "audio/mp4"
            "mp3" -> "audio/mpeg"
            "txt" -> "text/plain"
            "wav" -> "audio/wav"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            else -> "application/octet-stream"
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = mimeType
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.recording_result_settings_export)))
    }

    /**
     * RESUMED is set only after the window is actually shown.
     */
    override fun show() {
        super.show()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun dismiss() {
        // DESTROYED is set before the window goes away so observers see it first.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.dismiss()
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    private fun exportFileName(): String {
        val appName = context.getString(R.string.app_name)
        // Takes everything after the last dot of the stored path, so "rec.m4a" gives "m4a"; a path
        // with no dot falls back to "wav".
        val ext = recording.filePath.let {
            if (it.contains(".")) it.substringAfterLast(".") else "wav"
        }
        return "${recording.title.replace('/', '_')}_$appName.$ext"
    }

    private fun summaryFileName(format: SummaryStyle): String {
        val appName = context.getString(R.string.app_name)
        // The localized pattern receives the cleaned title and app name; the format's extension is
        // appended after it.
        return context.getString(R.string.export_summary_file_name, recording.title.replace('/', '_'), appName) +
            ".${format.extension()}"
    }

    /**
     * startTime is null when the timeline is off, which removes the time line from both formats.
     */
    data class TranscriptExportItem(@JvmField val startTime: String?, @JvmField val content: String)

    companion object {
        /** Read (and dropped) by the decompiled listeners TranscriptDialogCallback and CheckedChangeListener. */
        const val INITIAL_INDEX = 0

        /**
         * Ampersands are replaced first, so the entities added for < and > are not escaped a
         * second time.
         */
        @JvmStatic
        fun escapeHtml(text: String): String =
            text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

        /**
         * Seconds are truncated, and minutes do not roll over into hours: 3725.9 becomes 3725,
         * giving "62:05".
         */
        fun formatTimestamp(sec: Double): String {
            val m = sec.toInt() / 60
            val s = sec.toInt() % 60
            return String.format(Locale.getDefault(), "%02d:%02d", m, s)
        }
    }
}
