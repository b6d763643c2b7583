/*
 * Shows markdown either in an editable GeodeMarkdownEditorView or as read-only text rendered by
 * Markwon inside a scroll view, with one of the two visible at a time. A cached markdown string
 * holds the content in read-only mode. In edit mode, getMarkdown reads the live editor instead.
 * When edit mode is left, setEditable copies the editor's markdown into the cache before it
 * renders the other surface. setMarkdown stores the string and renders it to whichever surface is
 * active, after trimming trailing whitespace from each line.
 */
package com.belnelix.app.ui.widget.markdown

import com.belnelix.app.logging.AppLogger
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.markdown.MarkdownPlugin
import com.belnelix.app.AttributeIds
import com.belnelix.app.direct.R
import io.noties.markwon.LinkResolverDef
import io.noties.markwon.Markwon
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin
import com.belnelix.app.logging.LogCategory

class GeodeMarkdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This instance is used only for the read-only text view. The editor renders through its own
     * markwon.
     */
    private val markwon = Markwon.builder(context)
        .usePlugin(StrikethroughPlugin.create())
        .usePlugin(TaskListPlugin.create(context))
        .usePlugin(HtmlPlugin.create())
        .usePlugin(MarkdownPlugin(this))
        .build()

    /**
     * Zero height with weight 1 lets the editor fill the space left in the vertical layout.
     */
    private val editorView = GeodeMarkdownEditorView(context).apply {
        id = R.id.markdown_editor
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
    }

    val textView = TextView(context).apply {
        id = R.id.markdown_text_view
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setTextSize(16f)
        setLineSpacing(0f, 1.2f)
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
    }
    val linkResolver: LinkResolverDef = LinkResolverDef()
    private var markdown: String = ""
    /**
     * Assigned at the end of init from the edit-mode attribute. It decides which surface
     * getMarkdown and setMarkdown use.
     */
    private var editable: Boolean

    @JvmField val scrollView = NestedScrollView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        overScrollMode = View.OVER_SCROLL_NEVER
        isFillViewport = true
        addView(textView)
    }

    val editor: GeodeMarkdownEditText get() = editorView.editText

    fun getToolbar(): GeodeMarkdownToolbar = editorView.stylesBar

    var onMarkdownLinkClick: ((String) -> Boolean)? = null

    init {
        orientation = VERTICAL

        var editMode = false
        var hint = ""

        if (attrs != null) {
            // Index 0 of AttributeIds.layoutAttrs selects edit mode and index 1 supplies the hint.
            // recycle runs in finally even if a read throws.
            context.obtainStyledAttributes(attrs, AttributeIds.layoutAttrs, defStyleAttr, 0).apply {
                try {
                    editMode = getBoolean(0, false)
                    hint = getString(1) ?: ""
                } finally {
                    recycle()
                }
            }
        }

        editorView.visibility = if (editMode) View.VISIBLE else View.GONE

        editorView.setEditorHint(hint)
        addView(editorView)
        scrollView.visibility = if (editMode) View.GONE else View.VISIBLE
        addView(scrollView)

        editable = editMode
    }

    fun getMarkdown(): String = if (editable) editorView.getMarkdown() else markdown
    /**
     * In edit mode this returns the cached markdown string, not text read from the editor.
     */
    fun getRenderedPlainText(): String = if (editable)
        markdown
    else
        textView.text?.toString().orEmpty()

    fun setEditable(editable: Boolean) {
        // Returning when nothing changes avoids re-rendering and overwriting the cache.
        if (this.editable == editable) return

        // Always persist the live editor snapshot before switching modes.
        if (this.editable) {
            markdown = editorView.getMarkdown()
        }
        this.editable = editable
        AppLogger.log(
            LogCategory.UI,
            "TASKBOX_DBG stage=GeodeMarkdownView.setEditable target=$editable cached=${markdown.replace("\n", "").take(200)}",
            "MarkdownTemplateDebug"
        )
        editorView.visibility = if (editable) View.VISIBLE else View.GONE
        scrollView.visibility = if (editable) View.GONE else View.VISIBLE

        // Hydrate the target surface only.
        val markdownForTargetSurface = markdown
        // An empty normalized string clears the preview instead of being passed to Markwon.
        if (editable) {
            editorView.renderMarkdown(normalizeMarkdown(markdownForTargetSurface))
        } else if (normalizeMarkdown(markdownForTargetSurface).isNotEmpty()) {
            markwon.setMarkdown(textView, normalizeMarkdown(markdownForTargetSurface))
        } else {
            textView.text = ""
        }
    }

    /**
     * Null is stored as an empty string. In edit mode, the cache is replaced by the editor's
     * markdown when editing ends through setEditable(false).
     */
    fun setMarkdown(markdown: String?) {
        this.markdown = markdown ?: ""
        AppLogger.log(
            LogCategory.UI,
            "TASKBOX_DBG stage=GeodeMarkdownView.setMarkdown editable=$editable raw=${this.markdown.replace("\n", "").take(200)} normalized=${normalizeMarkdown(this.markdown).replace("\n", "").take(200)}",
            "MarkdownTemplateDebug"
        )

        if (editable) {
            editorView.renderMarkdown(normalizeMarkdown(this.markdown))
        } else if (normalizeMarkdown(this.markdown).isNotEmpty()) {
            markwon.setMarkdown(textView, normalizeMarkdown(this.markdown))
        } else {
            textView.text = ""
        }
    }

    var onInsertTimeAnchorRequested
        get() = editorView.onInsertTimeAnchorRequested
        set(value) { editorView.onInsertTimeAnchorRequested = value }

    companion object {
        val EMPTY_TAG = Regex("")
        /**
         * Removes trailing whitespace from each line and keeps the line breaks. A string of only
         * spaces becomes empty, which makes callers clear the preview.
         */
        private fun normalizeMarkdown(markdown: String): String {
            if (markdown.isEmpty()) {
                return markdown
            }
            return markdown
                .split('\n')
                .joinToString("\n") { it.trimEnd() }
        }
    }
}
