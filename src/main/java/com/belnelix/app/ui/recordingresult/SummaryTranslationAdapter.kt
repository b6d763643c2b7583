/*
 * Lists summary lines in a RecyclerView, rendering each line's Markdown through one shared Markwon
 * instance with an optional translation below it, or a spacer for a blank line. setItems diffs the
 * old and new lists and renders each line into an off-screen TextView to keep its plain text.
 * Search matches in highlights, together with currentMatchIndex, are read during bind. Each
 * match's character range is painted onto that row's rendered text, not the Markdown source. The
 * match whose overall index equals currentMatchIndex gets stronger colors and bold.
 */
package com.belnelix.app.ui.recordingresult

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.noties.markwon.LinkResolverDef
import io.noties.markwon.Markwon
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin

// RecyclerView adapter that renders the summary source lines as Markdown with their translations
class SummaryTranslationAdapter(
    inflater: LayoutInflater,
    val listener: ((String) -> Unit)? = null
) : RecyclerView.Adapter<SummaryTranslationAdapter.SummaryViewHolder>() {

    /**
     * The setter is renamed on the JVM because the generated setItems(List) would clash with the
     * setItems function below.
     */
    @set:JvmName("assignItems")
    var items: List<com.belnelix.app.ui.recordingresult.SummaryDisplayLine> = emptyList()
    var renderedTexts: List<String> = emptyList()
    val linkResolver = LinkResolverDef()
    /**
     * Built once per adapter and handed to every holder, so all rows and the measuring view render
     * with the same plugins.
     */
    val markwon = Markwon.builder(inflater.context)
        .usePlugin(StrikethroughPlugin.create())
        .usePlugin(TaskListPlugin.create(inflater.context))
        .usePlugin(HtmlPlugin.create())
        .usePlugin(MarkdownRenderPlugin(this))
        .build()
    /**
     * Never attached to a layout; setItems uses it only to obtain each line's rendered plain text.
     */
    val measureView = TextView(inflater.context)
    /**
     * Each entry pairs a match with its index among all matches, and that index is compared with
     * currentMatchIndex; -1 therefore marks no match as current.
     */
    var highlights: List<IndexedValue<com.belnelix.app.ui.recordingresult.SummaryTranslationLineMatch>> = emptyList()
    var currentMatchIndex: Int = -1
    val highlightColor = ContextCompat.getColor(inflater.context, com.belnelix.app.direct.R.color.search_highlight)
    /**
     * 26 of 255 is about 10% opacity; the current match's background uses 51, about 20%.
     */
    val highlightBgColor = androidx.core.graphics.ColorUtils.setAlphaComponent(highlightColor, 26)
    val currentColor = ContextCompat.getColor(inflater.context, com.belnelix.app.direct.R.color.primary_dark)
    val currentBgColor = androidx.core.graphics.ColorUtils.setAlphaComponent(currentColor, 51)

    class SummaryViewHolder(
        view: android.view.View,
        val markwon: Markwon
    ) : RecyclerView.ViewHolder(view) {
        val sourceText: TextView = view.findViewById(com.belnelix.app.direct.R.id.summarySourceText)
        val translationText: TextView = view.findViewById(com.belnelix.app.direct.R.id.summaryTranslationText)
        val spacer: android.view.View = view.findViewById(com.belnelix.app.direct.R.id.summarySpacer)
    }

    fun setItems(newItems: List<com.belnelix.app.ui.recordingresult.SummaryDisplayLine>) {
        // DiffCallback captures the old list before items is replaced, and updates are dispatched
        // only after renderedTexts is rebuilt, so notified rows bind against the new data.
        val diff = DiffUtil.calculateDiff(SummaryTranslationAdapter.DiffCallback(items, newItems))
        items = newItems
        // Plain text of each rendered line, used to place search matches
        renderedTexts = newItems.map { line ->
            if (line.isBlankLine) {
                ""
            } else {
                // Every non-blank line is rendered synchronously on the calling thread, so the
                // cost of setItems grows with the number of lines.
                markwon.setMarkdown(measureView, line.sourceMarkdown)
                measureView.text?.toString().orEmpty()
            }
        }
        diff.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryTranslationAdapter.SummaryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(com.belnelix.app.direct.R.layout.item_summary_translation_line, parent, false)
        return SummaryViewHolder(view, markwon)
    }

    override fun onBindViewHolder(holder: SummaryTranslationAdapter.SummaryViewHolder, position: Int) {
        val item = items[position]
        val highlights = this.highlights
        val currentIndex = currentMatchIndex
        val translatedText = item.translatedText
        if (item.isBlankLine) {
            holder.spacer.visibility = android.view.View.VISIBLE
            holder.sourceText.visibility = android.view.View.GONE
            holder.translationText.visibility = android.view.View.GONE
            return
        }

        holder.spacer.visibility = android.view.View.GONE
        holder.sourceText.visibility = android.view.View.VISIBLE
        holder.translationText.visibility = if (translatedText.isNullOrBlank()) android.view.View.GONE else android.view.View.VISIBLE
        holder.markwon.setMarkdown(holder.sourceText, item.sourceMarkdown)

        // Each bind scans the whole highlights list for this row's matches.
        val lineMatches = highlights.filter { it.value.adapterPosition == position }
        if (lineMatches.isNotEmpty()) {
            val spannable = android.text.SpannableString(holder.sourceText.text)
            for ((globalIndex, match) in lineMatches) {
                // Ranges are clamped to the rendered text: a match from 5 to 40 on a 30-character
                // line becomes 5 to 30, and an empty or inverted range is skipped.
                val start = match.charStart.coerceIn(0, spannable.length)
                val end = match.charEnd.coerceIn(start, spannable.length)
                if (start >= end) continue
                val color = if (globalIndex == currentIndex) currentColor else highlightColor
                val bgColor = if (globalIndex == currentIndex) currentBgColor else highlightBgColor
                spannable.setSpan(android.text.style.BackgroundColorSpan(bgColor), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(android.text.style.ForegroundColorSpan(color), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (globalIndex == currentIndex) {
                    spannable.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // SpannableString copies the spans Markwon produced, so the Markdown styling stays
            // under the added highlights.
            holder.sourceText.text = spannable
        }

        // The text is set even when the view is hidden, so a recycled holder does not keep another
        // row's translation.
        holder.translationText.text = translatedText.orEmpty()
    }

    override fun getItemCount(): Int = items.size

    class DiffCallback(
        val oldList: List<com.belnelix.app.ui.recordingresult.SummaryDisplayLine>,
        val newList: List<com.belnelix.app.ui.recordingresult.SummaryDisplayLine>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        /**
         * Items are matched by position, so inserting a line shows up as changes to every later
         * row rather than as a move.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItemPosition == newItemPosition
        }
    }
}
