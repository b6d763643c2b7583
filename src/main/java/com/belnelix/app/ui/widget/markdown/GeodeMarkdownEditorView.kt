/*
 * Wraps a styles toolbar and a markdown edit text, both inflated from one layout, into one
 * vertical view and connects the toolbar to the editor. Construction applies text-field attributes
 * from the layout to the inner edit text. renderMarkdown turns a markdown string into spanned
 * editor content, and getMarkdown reads it back through the edit text. renderMarkdown and
 * setPlainText both clear existing style spans and the toolbar selection before they replace the
 * text, and updateHeaders rewrites heading spans already in the editor.
 */
package com.belnelix.app.ui.widget.markdown

import com.belnelix.app.logging.AppLogger
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.markdown.MarkdownSpanType
import com.belnelix.app.AttributeIds
import com.belnelix.app.direct.R
import io.noties.markwon.ext.tasklist.TaskListSpan
import com.belnelix.app.logging.LogCategory

class GeodeMarkdownEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    val stylesBar: GeodeMarkdownToolbar
    val editText: GeodeMarkdownEditText

    init {
        orientation = VERTICAL
        // Inflating with attachToRoot true makes the layout's views children of this layout, so
        // the findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.markdown_editor_view, this, true)

        stylesBar = findViewById(R.id.markdown_styles_bar)
        editText = findViewById(R.id.markdown_edit_text)

        // Connect the toolbar to the edit text.
        editText.setStylesBar(stylesBar)

        // Each index below reads a slot of AttributeIds.platformAttrs. Where hasValue guards a
        // setter, a missing attribute skips the setter, so the edit text keeps its current value.
        val typedArray = context.obtainStyledAttributes(attrs, AttributeIds.platformAttrs, defStyleAttr, 0)
        typedArray.getText(6)?.let { editText.setHint(it) }
        // Initial text goes through setPlainText, so it is shown as written and not parsed as
        // markdown.
        typedArray.getText(5)?.let { setPlainText(it) }
        if (typedArray.hasValue(9)) editText.setInputType(
            typedArray.getInt(
                9,
                editText.inputType
            )
        )
        if (typedArray.hasValue(10)) editText.setImeOptions(
            typedArray.getInt(
                10,
                editText.imeOptions
            )
        )
        if (typedArray.hasValue(7)) editText.setMaxLines(typedArray.getInt(7, editText.maxLines))
        if (typedArray.hasValue(8)) editText.setMinLines(typedArray.getInt(8, editText.minLines))
        if (typedArray.hasValue(4)) editText.setGravity(typedArray.getInt(4, editText.gravity))
        typedArray.getColorStateList(2)?.let { editText.setTextColor(it) }
        typedArray.getColorStateList(3)?.let { editText.setHintTextColor(it) }
        // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it a
        // second time.
        if (typedArray.hasValue(1)) editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(1, editText.textSize))
        if (typedArray.hasValue(0)) setEnabled(
            typedArray.getBoolean(
                0,
                true
            )
        )
        typedArray.recycle()
    }

    fun setEditorHint(hint: CharSequence?) {
        editText.setHint(hint)
    }

    val editableText: android.text.Editable? get() = editText.text
    var taskBoxColor: Int
        get() = editText.getTaskBoxColor()
        set(value) { editText.setTaskBoxColor(value) }

    var taskBoxBackgroundColor: Int
        get() = editText.getTaskBoxBackgroundColor()
        set(value) { editText.setTaskBoxBackgroundColor(value) }

    /**
     * Passes the state to both children, because disabling a LinearLayout does not disable its
     * children.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        stylesBar.isEnabled = enabled
        editText.isEnabled = enabled
    }

    /**
     * Trailing whitespace is trimmed from every line before rendering, so a line "Title  " becomes
     * "Title". An empty input is passed on unchanged.
     */
    fun renderMarkdown(input: String) {
        val message = "renderMarkdown(input) len=" + input.length + " markdown=" + input.replace("\n", "").take(200)
        AppLogger.log(LogCategory.UI, message, "MarkdownTemplateDebug")
        val edit = editText
        edit.removeStyleSpans()
        edit.styleSpans.clear()
        edit.toolbar?.adapter?.updateSelection(emptySet())
        edit.removeStyleSpans()
        edit.styleSpans.clear()
        edit.toolbar?.adapter?.updateSelection(emptySet())
        val normalized = if (input.isEmpty()) {
            input
        } else {
            input.split('\n').joinToString("\n") { it.trimEnd() }
        }
        // toMarkdown yields a Spanned. Copying it into a SpannableStringBuilder makes it mutable,
        // so characters can be replaced below while its spans are kept.
        val builder = SpannableStringBuilder(edit.markwon.toMarkdown(normalized))
        GeodeMarkdownEditText.logSpans("renderMD(input).beforeRestore", normalized, builder)
        // Marker characters that carry a TaskListSpan are swapped for a space.
        for (index in builder.length - 1 downTo 0) {
            // Each replacement swaps one character for one, so the length and the indices still to
            // be visited do not change. A U+200B with no TaskListSpan over it is left in place.
            if (builder[index] == '\u200B') {
                val end = index + 1
                val spans = builder.getSpans(index, minOf(end, builder.length), TaskListSpan::class.java)
                if (spans.isNotEmpty()) {
                    builder.replace(index, end, " ")
                }
            }
        }
        GeodeMarkdownEditText.logSpans("renderMD(input).afterRestore", normalized, builder)
        AppLogger.log(
            LogCategory.UI,
            "renderMD(input) mdLen=" + input.length + "" + GeodeMarkdownEditText.summarize(input) + " normalized=" +
                GeodeMarkdownEditText.summarize(normalized),
            "MarkdownTemplateDebug"
        )
        edit.setText(builder)
        val renderedLength = edit.text?.length ?: 0
        val rendered = edit.text?.toString()
        AppLogger.log(
            LogCategory.UI,
            "renderMD(input) renderedLen=" + renderedLength + " rendered=" + GeodeMarkdownEditText.summarize(rendered ?: ""),
            "MarkdownTemplateDebug"
        )
    }

    /**
     * Null becomes an empty builder. Wrapping the text in a SpannableStringBuilder gives the
     * editor a mutable copy.
     */
    fun setPlainText(text: CharSequence?) {
        editText.removeStyleSpans()
        editText.styleSpans.clear()
        editText.toolbar?.adapter?.updateSelection(emptySet())
        editText.setText(text?.let { SpannableStringBuilder(it) } ?: SpannableStringBuilder(""))
    }

    /**
     * The markdown is rebuilt by the edit text's getMD. Only the first 200 characters, with line
     * breaks removed, go to the log.
     */
    fun getMarkdown(): String {
        val md = editText.getMD()
        val message = "getMarkdown len=" + md.length + " markdown=" + md.replace("\n", "").take(200) +
            " editableLen=" + (editText.text?.length ?: 0)
        AppLogger.log(LogCategory.UI, message, "MarkdownTemplateDebug")
        return md
    }

    var onCopyPasteListener
        get() = editText.onCopyPasteListener
        set(value) { editText.onCopyPasteListener = value }
    var onInsertTimeAnchorRequested
        get() = editText.onInsertTimeAnchorRequested
        set(value) { editText.onInsertTimeAnchorRequested = value }

    var stylesList: List<MarkdownSpanType>
        get() = stylesBar.stylesList
        set(value) { stylesBar.stylesList = value }

    /** PREVIEW shows the rendered text without the toolbar; tapping into it switches to EDIT. */
    enum class Mode { EDIT, PREVIEW }

    /** Formats the numbers [updateHeaders] puts before the headings; plain digits when unset. */
    var numberFormatter: ((Int) -> String)? = null

    /**
     * The focus listener only ever shows the toolbar, so in PREVIEW mode it stays visible after
     * the first focus until this method runs again. Each call replaces the previous listener.
     */
    fun setMarkdown(markdown: String, mode: Mode) {
        renderMarkdown(markdown)
        stylesBar.visibility = if (mode == Mode.EDIT) VISIBLE else GONE
        editText.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) stylesBar.visibility = VISIBLE }
    }

    @JvmName("setOnInsertTimeAnchorRequestedListener")
    fun setOnInsertTimeAnchorRequested(listener: () -> Unit) {
        editText.onInsertTimeAnchorRequested = listener
    }

    /** Gives the heading lines, in order, the given names, numbered by [numberFormatter]. */
    fun updateHeaders(names: List<String>) {
        val text = editText.text ?: return
        val headings = text.getSpans(0, text.length, io.noties.markwon.core.spans.HeadingSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
        // Walking from the last heading backward means each replace only changes text after the
        // headings still to be handled, so their start offsets stay valid. Example: headings at 0
        // and 20 with names ["Intro", "Body"] write "2. Body" at 20 first, then "1. Intro" at 0.
        for ((index, span) in headings.withIndex().reversed()) {
            // Headings past the end of names keep their text. Extra names are ignored.
            if (index >= names.size) continue
            val number = numberFormatter?.invoke(index + 1) ?: (index + 1).toString()
            val start = text.getSpanStart(span)
            val heading = "$number. ${names[index]}"
            text.replace(start, text.getSpanEnd(span), heading)
            // Reattaches the span so the heading style covers exactly the new text, whatever
            // replace did to its old bounds.
            text.setSpan(span, start, start + heading.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
