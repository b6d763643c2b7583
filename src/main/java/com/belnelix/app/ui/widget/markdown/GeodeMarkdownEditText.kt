/*
 * Keeps markdown as spans on the editable text and turns it back into markdown on demand. Toolbar
 * taps reach onStyleButton. It toggles inline spans on the selection or in the pending styleSpans
 * set, and hands headings, lists and quotes to toggleBlockStyle for the caret's line. Each block
 * style registers one watcher through addStyleWatcher, and removeStyleSpans detaches them all.
 * onSelectionChanged reports the active styles back to the toolbar adapter, which setStylesBar
 * links in both directions. getMD walks the text line by line, writing each line's block prefix
 * and then its inline markers and links.
 */
package com.belnelix.app.ui.widget.markdown

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import app.markdown.BulletListSpan
import app.markdown.ColoredBarMarginSpan
import app.markdown.EditorInputConnection
import app.markdown.GeodeMarkdownPlugin
import app.markdown.HeadingWatcher
import app.markdown.ListWatcher
import app.markdown.MarkdownListWatcher
import app.markdown.MarkdownSpanType
import app.markdown.OrderedListSpan
import app.markdown.TaskToggleSpan
import com.belnelix.app.direct.R
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import io.noties.markwon.Markwon
import io.noties.markwon.core.spans.BlockQuoteSpan
import io.noties.markwon.core.spans.EmphasisSpan
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.core.spans.LinkSpan
import io.noties.markwon.core.spans.StrongEmphasisSpan
import io.noties.markwon.core.spans.ThematicBreakSpan
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tasklist.TaskListDrawable
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.ext.tasklist.TaskListSpan
import kotlin.jvm.internal.Ref

/**
 * The markdown edit text: Markwon renders markdown into spans ([markdown]), the toolbar's buttons
 * add spans, the watchers of app.markdown carry list, heading and quote styles onto new lines, and
 * [getMD] writes the spans back as markdown.
 */
class GeodeMarkdownEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : EditText(context, attrs) {

    /**
     * Colour of task boxes and of the quote bar. Spans take the value when they are created, so
     * the setters affect only later spans.
     */
    private var taskBoxColor = Color.parseColor("#257DFB")
    private var taskBoxBackgroundColor = Color.TRANSPARENT

    /**
     * Built once per view, with this edit text handed to GeodeMarkdownPlugin. Its configuration
     * theme is what every heading, list, task and rule span created here draws with.
     */
    @JvmField
    val markdown: Markwon = Markwon.builder(context)
        .usePlugin(StrikethroughPlugin.create())
        .usePlugin(TaskListPlugin.create(context))
        .usePlugin(GeodeMarkdownPlugin(this))
        .build()
    val markwon: Markwon get() = markdown

    /** Start of the task, bullet and ordered item being typed (set by the list watchers). */
    @JvmField var taskStart = 0
    @JvmField var bulletStart = 0
    var listItemStart = 0
    var pendingRange: IntRange? = null

    var toolbar: GeodeMarkdownToolbar? = null
        private set

    /** Inline styles switched on in the toolbar; typed text takes them (InputWatcher kind 3). */
    val styleSpans: MutableSet<MarkdownSpanType> = linkedSetOf()
    /**
     * The same set object, not a copy, so it reflects later toggles.
     */
    val activeSpanTypes: Set<MarkdownSpanType> get() = styleSpans

    /** Watchers that carry a block style (heading, list, quote) onto the lines typed next. */
    private val styleWatchers = mutableListOf<TextWatcher>()

    /**
     * Gets the menu id after the base class has cut, copied or pasted; other menu items are not
     * reported.
     */
    var onCopyPasteListener: ((Int) -> Unit)? = null
    /**
     * The TIME_ANCHOR button only calls this; the edit text inserts nothing itself.
     */
    var onInsertTimeAnchorRequested: (() -> Unit)? = null

    /**
     * Registered once and never put in styleWatchers, so removeStyleSpans leaves it attached.
     */
    init {
        // Typed text takes the inline styles switched on.
        addTextChangedListener(com.belnelix.app.ui.identity.InputWatcher(this, 3))
    }

    fun getTaskBoxColor(): Int = taskBoxColor
    fun setTaskBoxColor(color: Int) { taskBoxColor = color }
    fun getTaskBoxBackgroundColor(): Int = taskBoxBackgroundColor
    fun setTaskBoxBackgroundColor(color: Int) { taskBoxBackgroundColor = color }

    /**
     * Links both ways. onSelectionChanged and the button helpers do nothing while toolbar is null.
     */
    fun setStylesBar(bar: GeodeMarkdownToolbar) {
        toolbar = bar
        bar.markdownEditText = this
    }

    /**
     * Null when the base class gives no connection; otherwise every input method edit passes
     * through EditorInputConnection.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? =
        super.onCreateInputConnection(outAttrs)?.let { EditorInputConnection(it, this) }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // The base action runs first, so the listener sees the text after the cut or paste; the
        // base result is returned unchanged.
        val handled = super.onTextContextMenuItem(id)
        if (id == android.R.id.cut || id == android.R.id.copy || id == android.R.id.paste) onCopyPasteListener?.invoke(id)
        return handled
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Before the constructor has run (the first setText) there is no toolbar yet.
        val bar = toolbar ?: return
        val text = text ?: return
        // Button ids to show as selected: pending inline styles, plus every type with a span on
        // the character before the caret.
        val ids = mutableSetOf<Int>()
        styleSpans.forEach { buttonId(it)?.let(ids::add) }
        // Probes one character back from the caret. Caret 5 tests 4..5; caret 0 tests 0..1, or
        // 0..0 on empty text.
        val at = (selStart - 1).coerceAtLeast(0)
        for (type in MarkdownSpanType.values()) {
            if (spansOfType(text, arrayOf(type), at, selStart.coerceAtLeast(at + 1).coerceAtMost(text.length)).isNotEmpty()) {
                buttonId(type)?.let(ids::add)
            }
        }
        // Replaces the adapter's whole selection with this set.
        bar.adapter.updateSelection(ids)
    }

    /** A toolbar button was tapped. */
    fun onStyleButton(id: Int) {
        // Ids that match no type are ignored; buttonId gives each type its own id.
        val type = MarkdownSpanType.values().firstOrNull { buttonId(it) == id } ?: return
        val text = text ?: return
        // A missing selection (-1) is treated as position 0, and end is never before start.
        val start = selectionStart.coerceAtLeast(0)
        val end = selectionEnd.coerceAtLeast(start)
        when (type) {
            MarkdownSpanType.TIME_ANCHOR -> onInsertTimeAnchorRequested?.invoke()
            MarkdownSpanType.BOLD, MarkdownSpanType.ITALIC, MarkdownSpanType.STRIKE -> {
                if (start < end) {
                    // Any overlapping span of the type is removed whole: with bold over 0..10 and
                    // 2..4 selected, all ten characters lose bold. With no such span, the
                    // selection gets a new one.
                    val existing = spansOfType(text, arrayOf(type), start, end)
                    if (existing.isEmpty()) applySpan(type, start, end) else existing.forEach { text.removeSpan(it) }
                } else if (!styleSpans.remove(type)) {
                    // No selection: remove returned false, so the style becomes pending for typed
                    // text; a style that was already pending is dropped instead.
                    styleSpans.add(type)
                }
            }
            MarkdownSpanType.HORIZONTAL_RULE -> {
                // The rule takes a line of its own, holding one space that carries the span.
                val (lineStart, rangeEnd) = findRange(text, start)
                // Line end without its newline: "abc\n" at 0 gives 3.
                val lineEnd = if (rangeEnd > lineStart && text[rangeEnd - 1] == '\n') rangeEnd - 1 else rangeEnd
                // On line "abc" at 0, the text becomes "abc\n\n " and at is 5. On the empty line
                // at 3 in "ab\n", "\n " goes in and at is 4. Otherwise the space goes in at
                // lineStart.
                val at = when {
                    lineEnd != lineStart -> (lineEnd + 2).also { text.insert(lineEnd, "\n\n ") }
                    // An empty line right under a text line gets a blank line between them too.
                    lineStart >= 2 && text[lineStart - 2] != '\n' -> (lineStart + 1).also { text.insert(lineStart, "\n ") }
                    else -> lineStart.also { text.insert(it, " ") }
                }
                // Exclusive at both ends, so text typed beside the space does not join the rule.
                text.setSpan(ThematicBreakSpan(markdown.configuration().theme()), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // When the space is the last character, a newline is appended; the caret then
                // lands after it, at at + 2.
                if (at + 1 >= text.length) text.append("\n")
                setSelection((at + 2).coerceAtMost(text.length))
            }
            else -> toggleBlockStyle(type, text, start)
        }
        // Re-reads the styles at the new caret so the toolbar matches every change above.
        onSelectionChanged(selectionStart, selectionEnd)
    }

    /** Headings, lists and quotes: set on the caret's line, or taken off when already there. */
    private fun toggleBlockStyle(type: MarkdownSpanType, text: Editable, caret: Int) {
        val (lineStart, rangeEnd) = findRange(text, caret)
        val lineEnd = if (rangeEnd > lineStart && text[rangeEnd - 1] == '\n') rangeEnd - 1 else rangeEnd
        // Only the line's first character is tested, and headings match by level. Tapping H2 on an
        // H1 line therefore replaces the heading, while tapping the same style again removes it.
        val existing = spansOfType(text, arrayOf(type), lineStart, (lineStart + 1).coerceAtMost(text.length))
        // All block watchers are detached first, so at most one block style carries on to new
        // lines.
        removeStyleSpans()
        // Every block span touching the line is removed, so switching styles replaces rather than
        // stacks; when the same type was present, this removal is the whole toggle.
        blockSpans(text, lineStart, lineEnd).forEach { text.removeSpan(it) }
        if (existing.isNotEmpty()) return
        val theme = markdown.configuration().theme()
        var end = lineEnd
        // Only the three list types get the anchor space. This test relies on H1 to H4 being
        // consecutive in MarkdownSpanType.
        if (type != MarkdownSpanType.QUOTE && type.ordinal !in MarkdownSpanType.H1.ordinal..MarkdownSpanType.H4.ordinal &&
            (lineEnd == lineStart || text[lineStart] != ' ')
        ) {
            // A list item starts with an anchor space, as the list watchers insert on new lines.
            text.insert(lineStart, " ")
            // The span must also cover the inserted space.
            end++
        }
        when (type) {
            MarkdownSpanType.H1, MarkdownSpanType.H2, MarkdownSpanType.H3, MarkdownSpanType.H4 -> {
                // Level from enum position: H1 gives 1, H3 gives 3.
                val level = type.ordinal - MarkdownSpanType.H1.ordinal + 1
                // An empty line gets no heading span, but the watcher is still added.
                if (lineStart < end) text.setSpan(HeadingSpan(theme, level), lineStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                addStyleWatcher(HeadingWatcher(this, level))
            }
            MarkdownSpanType.UNORDERED_LIST -> {
                bulletStart = lineStart
                // Level 0 is written by lineToMarkdown with no indent.
                text.setSpan(BulletListSpan(theme, 0), lineStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                addStyleWatcher(ListWatcher(this, 1))
            }
            MarkdownSpanType.TASKS_LIST -> {
                taskStart = lineStart
                // A new task item starts unchecked.
                insertTaskItem(lineStart, false, end)
                addStyleWatcher(ListWatcher(this, 0))
            }
            MarkdownSpanType.ORDERED_LIST -> {
                listItemStart = lineStart
                // The first item is number 1; the watcher's counter starts at 2, one past it.
                text.setSpan(OrderedListSpan(theme, 1), lineStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                addStyleWatcher(MarkdownListWatcher(this, Ref.IntRef().apply { element = 2 }))
            }
            else -> {
                // Both sizes scale with density: at density 2 they are 6 and 24 px. The bar takes
                // taskBoxColor.
                val bar = ColoredBarMarginSpan((3 * resources.displayMetrics.density).toInt(), (12 * resources.displayMetrics.density).toInt(), taskBoxColor)
                // Inclusive at both ends, so text typed at either edge stays in the quote; on an
                // empty line the span is zero-length at lineStart.
                text.setSpan(bar, lineStart, end.coerceAtLeast(lineStart), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                // The watcher gets the quote's line start and this same bar span.
                addStyleWatcher(MarkdownTextWatcher(Ref.IntRef(), Ref.ObjectRef<String>().apply { element = "" }, Ref.ObjectRef<String>().apply { element = "" }, this, lineStart, bar))
            }
        }
    }

    /**
     * Every block watcher is added here and recorded, so removeStyleSpans can detach exactly
     * these.
     */
    private fun addStyleWatcher(watcher: TextWatcher) {
        styleWatchers.add(watcher)
        addTextChangedListener(watcher)
    }

    /** Stops carrying block styles onto new lines. */
    fun removeStyleSpans() {
        styleWatchers.forEach { removeTextChangedListener(it) }
        styleWatchers.clear()
    }

    fun applySpan(type: MarkdownSpanType, start: Int, end: Int) {
        // Only bold, italic and strike make a span; any other type returns with no change, as does
        // an empty range.
        val span: Any = when (type) {
            MarkdownSpanType.BOLD -> StrongEmphasisSpan()
            MarkdownSpanType.ITALIC -> EmphasisSpan()
            MarkdownSpanType.STRIKE -> StrikethroughSpan()
            else -> return
        }
        if (start < end) text?.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun insertTaskItem(start: Int, done: Boolean, end: Int) {
        // Both box colours are taskBoxColor and the fill is taskBoxBackgroundColor, read at call
        // time.
        val span = TaskListSpan(markdown.configuration().theme(), TaskListDrawable(taskBoxColor, taskBoxColor, taskBoxBackgroundColor), done)
        text?.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The toggle span wraps the task span over the same range, and blockSpans removes the two
        // together.
        text?.setSpan(TaskToggleSpan(this, span), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun resetStyleButtons() {
        toolbar?.adapter?.updateSelection(emptySet())
    }

    fun setActiveStyleButton(id: Int?) {
        // A null id clears every button.
        toolbar?.adapter?.updateSelection(setOfNotNull(id))
    }

    /**
     * Shows the button of heading [level] (1 to 4) as the only selected one, as MultiTaskRunnable
     * kind 4 does; HeadingWatcher posts this when a heading line grows a new line.
     */
    fun showHeadingButton(level: Int) {
        resetStyleButtons()
        // Level 3 selects the H3 button; a level outside 1 to 4 leaves all buttons cleared.
        setActiveStyleButton(if (level in 1..4) buttonId(MarkdownSpanType.values()[MarkdownSpanType.H1.ordinal + level - 1]) else null)
    }

    fun refresh() {
        // Asks for a new layout pass as well as a redraw; invalidate alone does not re-measure.
        requestLayout()
        invalidate()
    }

    /**
     * Backspace at the start of a styled line (or on a list item's anchor space) takes the line's
     * block style off instead of deleting; returns true when it did.
     */
    fun handleBackspace(): Boolean {
        val text = text ?: return false
        val caret = selectionStart
        // Only a collapsed caret at a valid position qualifies.
        if (caret != selectionEnd || caret < 0) return false
        val (lineStart, rangeEnd) = findRange(text, caret)
        val lineEnd = if (rangeEnd > lineStart && text[rangeEnd - 1] == '\n') rangeEnd - 1 else rangeEnd
        // The caret must sit at the line start or just after a leading anchor space: line " item"
        // starting at 10 qualifies with caret 10 or 11.
        if (caret != lineStart && !(caret == lineStart + 1 && text[lineStart] == ' ')) return false
        val spans = blockSpans(text, lineStart, lineEnd)
        if (spans.isEmpty()) return false
        // Spans go first, then watchers, then the anchor space. With caret 11 above, the space at
        // 10 is deleted and the caret ends at 10.
        spans.forEach { text.removeSpan(it) }
        removeStyleSpans()
        if (caret == lineStart + 1) text.delete(lineStart, caret)
        // With the caret at lineStart no text changed, so no selection callback fires; this call
        // updates the toolbar either way.
        onSelectionChanged(selectionStart, selectionEnd)
        return true
    }

    private fun blockSpans(text: Spanned, lineStart: Int, lineEnd: Int): List<Any> {
        // An empty line is probed as the single point lineStart.
        val at = lineEnd.coerceAtLeast(lineStart)
        // The filter keeps spans that start by the line's end and end at or after its start, so
        // spans that only meet either edge count too.
        return listOf(
            HeadingSpan::class.java, BulletListSpan::class.java, OrderedListSpan::class.java, TaskListSpan::class.java,
            TaskToggleSpan::class.java, ColoredBarMarginSpan::class.java, BlockQuoteSpan::class.java,
        ).flatMap { cls -> text.getSpans(lineStart, at, cls).filter { text.getSpanStart(it) <= at && text.getSpanEnd(it) >= lineStart } }
    }

    /** The text as markdown, read back from its spans line by line. */
    fun getMD(): String {
        val text: Spanned = text ?: return ""
        val out = StringBuilder()
        var lineStart = 0
        // The <= lets a trailing newline yield a final empty line: "a\n" gives lines "a" and ""
        // and comes back as "a\n". Empty text gives one empty line.
        while (lineStart <= text.length) {
            val newline = text.indexOf('\n', lineStart).let { if (it < 0) text.length else it }
            out.append(lineToMarkdown(text, lineStart, newline))
            // Stops after the last line, so no newline is added past the text's end.
            if (newline >= text.length) break
            out.append('\n')
            lineStart = newline + 1
        }
        return out.toString()
    }

    private fun lineToMarkdown(text: Spanned, start: Int, end: Int): String {
        // An empty line probes one character ahead, so spans starting right at it are found.
        val probeEnd = if (end > start) end else (start + 1).coerceAtMost(text.length)
        // On a non-empty line only spans starting at or before the line start count, so a span
        // that begins mid-line adds no prefix; on an empty line every found span counts.
        fun <T> has(cls: Class<T>): List<T> = text.getSpans(start, probeEnd, cls).filter { text.getSpanStart(it) <= start || start == end }
        // A rule line is written as --- whatever its text, the space included.
        if (has(ThematicBreakSpan::class.java).isNotEmpty()) return "---"
        var contentStart = start
        val prefix = StringBuilder()
        // The quote prefix comes first, so a quoted bullet becomes "> - text".
        if (has(ColoredBarMarginSpan::class.java).isNotEmpty() || has(BlockQuoteSpan::class.java).isNotEmpty()) prefix.append("> ")
        // In a nested list the innermost item (the one starting last) gives the marker.
        val item = (has(TaskListSpan::class.java) + has(BulletListSpan::class.java) + has(OrderedListSpan::class.java))
            .maxByOrNull { text.getSpanStart(it) }
        val task = item as? TaskListSpan
        val bullet = item as? BulletListSpan
        val ordered = item as? OrderedListSpan
        val heading = has(HeadingSpan::class.java).firstOrNull()
        // One marker per line, chosen in the order task, bullet, ordered, heading; a done task
        // gives "- [x] ".
        when {
            task != null -> prefix.append(if (task.isDone) "- [x] " else "- [ ] ")
            // Two spaces per bullet level: level 1 gives "  - ".
            bullet != null -> prefix.append("  ".repeat(bullet.level)).append("- ")
            // The span's ordinal supplies the number: 3 gives "3. ".
            ordered != null -> prefix.append(ordered.ordinal).append(". ")
            // Level 2 gives "## ".
            heading != null -> prefix.append("#".repeat(heading.level)).append(' ')
        }
        // Skips a list item's anchor space so it is not written after the marker; heading lines
        // keep a leading space.
        if ((task != null || bullet != null || ordered != null) && contentStart < end && text[contentStart] == ' ') contentStart++
        return prefix.append(inlineToMarkdown(text, contentStart, end)).toString()
    }

    /**
     * Walks one step past end, where no span is found, so every marker still open is closed. For
     * "ab" with bold throughout and italic on b, the result is "**a*b***": i=0 opens **, i=1 keeps
     * it and opens *, and i=2 closes * then **.
     */
    private fun inlineToMarkdown(text: Spanned, start: Int, end: Int): String {
        val markers = listOf<Pair<Class<*>, String>>(
            StrongEmphasisSpan::class.java to "**", EmphasisSpan::class.java to "*", StrikethroughSpan::class.java to "~~",
        )
        val out = StringBuilder()
        val open = ArrayList<String>()
        var link: LinkSpan? = null
        for (i in start..end) {
            // Markers for character i, in the fixed order bold, italic, strike.
            val now = if (i < end) markers.filter { (cls, _) -> text.getSpans(i, i + 1, cls).isNotEmpty() }.map { it.second } else emptyList()
            val nowLink = if (i < end) text.getSpans(i, i + 1, LinkSpan::class.java).firstOrNull() else null
            // Markers still open stay open; those that end are closed innermost first.
            var keep = 0
            // Open markers stay open only as a leading run that is still active with the link
            // unchanged. A link change closes them all, so markers never cross a link bracket.
            while (keep < open.size && open[keep] in now && nowLink == link) keep++
            while (open.size > keep) out.append(open.removeAt(open.size - 1))
            if (nowLink != link) {
                // Closing a link writes "](target)" from LinkSpan.link.
                if (link != null) out.append("](").append(link.link).append(')')
                if (nowLink != null) out.append('[')
                link = nowLink
            }
            // New markers open after any link bracket and are pushed onto the stack.
            now.filter { it !in open }.forEach { out.append(it); open.add(it) }
            if (i < end) out.append(text[i])
        }
        return out.toString()
    }

    companion object {
        /** A text that ends on a list marker with no content, which markdown would drop. */
        @JvmField
        val EMPTY_TAG = Regex("(^|\\n)[ \\t]*([-*+]|\\d+\\.)( \\[[ xX]])?[ \\t]*$")

        /**
         * Tag for the debug lines of logSpans.
         */
        private const val TAG = "MarkdownTemplateDebug"

        /**
         * Every type maps to a distinct id, which the reverse lookup in onStyleButton relies on;
         * the nullable result is never null here.
         */
        private fun buttonId(type: MarkdownSpanType): Int? = when (type) {
            MarkdownSpanType.TIME_ANCHOR -> R.id.style_button_time_anchor
            MarkdownSpanType.BOLD -> R.id.style_button_bold
            MarkdownSpanType.ITALIC -> R.id.style_button_italic
            MarkdownSpanType.STRIKE -> R.id.style_button_strike
            MarkdownSpanType.H1 -> R.id.style_button_h1
            MarkdownSpanType.H2 -> R.id.style_button_h2
            MarkdownSpanType.H3 -> R.id.style_button_h3
            MarkdownSpanType.H4 -> R.id.style_button_h4
            MarkdownSpanType.UNORDERED_LIST -> R.id.style_button_unordered_list
            MarkdownSpanType.ORDERED_LIST -> R.id.style_button_ordered_list
            MarkdownSpanType.TASKS_LIST -> R.id.style_button_task_list
            MarkdownSpanType.QUOTE -> R.id.style_button_quote
            MarkdownSpanType.HORIZONTAL_RULE -> R.id.style_button_horizontal_rule
        }

        /** Visual line of the caret in the edit text's layout. */
        @JvmStatic
        fun currentLine(editText: GeodeMarkdownEditText): Int =
            editText.layout?.getLineForOffset(editText.selectionStart.coerceAtLeast(0)) ?: 0

        /** Spans of the given kinds that overlap start..end. */
        @JvmStatic
        fun spansOfType(text: Spanned, types: Array<MarkdownSpanType>, start: Int, end: Int): List<Any> =
            types.flatMap { type ->
                when (type) {
                    MarkdownSpanType.BOLD -> text.getSpans(start, end, StrongEmphasisSpan::class.java).toList()
                    MarkdownSpanType.ITALIC -> text.getSpans(start, end, EmphasisSpan::class.java).toList()
                    MarkdownSpanType.STRIKE -> text.getSpans(start, end, StrikethroughSpan::class.java).toList()
                    // Quote matches both the bar spans toggleBlockStyle makes and BlockQuoteSpan
                    // from Markwon.
                    MarkdownSpanType.QUOTE -> text.getSpans(start, end, ColoredBarMarginSpan::class.java).toList() +
                        text.getSpans(start, end, BlockQuoteSpan::class.java)
                    // Filtered by level, so testing H2 ignores an H1 span.
                    MarkdownSpanType.H1, MarkdownSpanType.H2, MarkdownSpanType.H3, MarkdownSpanType.H4 ->
                        text.getSpans(start, end, HeadingSpan::class.java).filter { it.level == type.ordinal - MarkdownSpanType.H1.ordinal + 1 }
                    MarkdownSpanType.UNORDERED_LIST -> text.getSpans(start, end, BulletListSpan::class.java).toList()
                    MarkdownSpanType.ORDERED_LIST -> text.getSpans(start, end, OrderedListSpan::class.java).toList()
                    MarkdownSpanType.TASKS_LIST -> text.getSpans(start, end, TaskListSpan::class.java).toList()
                    MarkdownSpanType.HORIZONTAL_RULE -> text.getSpans(start, end, ThematicBreakSpan::class.java).toList()
                    // A time anchor has no span, so onSelectionChanged never selects its button
                    // from the text.
                    MarkdownSpanType.TIME_ANCHOR -> emptyList()
                }
            }

        @JvmStatic
        fun findSpans(text: Spanned, types: Array<MarkdownSpanType>, start: Int, end: Int): List<Any> =
            spansOfType(text, types, start, end)

        /** Start of the line holding position, and its end including the newline. */
        @JvmStatic
        fun findRange(s: CharSequence, position: Int): Pair<Int, Int> {
            // Clamped: position -1 reads as 0, and a position past the end reads as the length.
            val at = position.coerceIn(0, s.length)
            // On "ab\ncd", position 4 gives (3, 5) and position 2 gives (0, 3), newline included;
            // position 3, just after the newline, starts the second line.
            val start = if (at == 0) 0 else s.lastIndexOf('\n', at - 1) + 1
            val newline = s.indexOf('\n', at)
            return start to if (newline < 0) s.length else newline + 1
        }

        /** Stretches formatter from position to the end of the caret's line; an empty line ends it. */
        @JvmStatic
        fun applyFormatting(editor: GeodeMarkdownEditText, position: Int, formatter: ColoredBarMarginSpan, s: Editable) {
            // The line is the caret's, not position's.
            val (lineStart, rangeEnd) = findRange(s, editor.selectionStart)
            val lineEnd = if (rangeEnd > lineStart && s[rangeEnd - 1] == '\n') rangeEnd - 1 else rangeEnd
            val oldEnd = s.getSpanEnd(formatter)
            // Does nothing when position lies past the caret line's start, or when the span is no
            // longer attached (getSpanEnd gives -1).
            if (position > lineStart || oldEnd < 0) return
            s.removeSpan(formatter)
            // A line with text stretches the span to the longer of its old end and this line's
            // end. An empty line ends the quote: from position 10 with an empty line at 20, the
            // span is reset to 10..19, stopping before the newline at 19, and it stays off if
            // nothing lies between.
            if (lineEnd > lineStart) {
                s.setSpan(formatter, position, maxOf(oldEnd, lineEnd), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            } else {
                // Enter on an empty line ends the block at the line before.
                if (lineStart - 1 > position) s.setSpan(formatter, position, lineStart - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                // All block watchers stop here, not only the quote's.
                editor.removeStyleSpans()
            }
        }

        /** One-line summary of a text for the debug log. */
        @JvmStatic
        fun summarize(text: String): String = " len=" + text.length + " text=" + text.replace("\n", "\\n").take(200)

        @JvmStatic
        fun logSpans(stage: String, source: String, spanned: Spanned) {
            // Every span of any type, written as name[start,end], for example HeadingSpan[0,5].
            val spans = spanned.getSpans(0, spanned.length, Any::class.java).joinToString(",") {
                it.javaClass.simpleName + "[" + spanned.getSpanStart(it) + "," + spanned.getSpanEnd(it) + "]"
            }
            // Logged under LogCategory.UI with TAG; the text part is cut to 200 characters, with
            // newlines shown as \n.
            AppLogger.log(LogCategory.UI, "$stage" + summarize(source) + " spans=" + spans, TAG)
        }
    }
}
