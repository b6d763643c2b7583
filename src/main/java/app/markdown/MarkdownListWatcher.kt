/*
 * Watches edits in a GeodeMarkdownEditText and, when typing adds a line, turns the new line into
 * an ordered-list item. onTextChanged compares a stored line count with the current one. After a
 * newline it inserts a space carrying an OrderedListSpan, numbered from a shared IntRef that is
 * then incremented. When lines are added later, it stretches that span from listItemStart to the
 * caret. The IntRef and the edit text's listItemStart are state shared with the caller.
 */
package app.markdown

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText
import java.util.Objects
import kotlin.jvm.internal.Ref

/**
 * Numbers new ordered-list lines in a [GeodeMarkdownEditText] (mode 0).
 */
internal class MarkdownListWatcher : TextWatcher {
    /**
     * Mode records which constructor ran. target is an IntRef in mode 0, and the casts below rely
     * on that pairing.
     */
    private val mode: Int
    private val target: Any?
    private val editText: EditText
    /**
     * A snapshot of the line count, compared on each change to spot an added line.
     */
    private var lineCount: Int

    /**
     * Keeps a reference to the caller's IntRef, so numbers taken here are seen by anyone holding
     * the same counter. lineCount starts from the current layout, so the first edit is compared
     * against it.
     */
    constructor(editText: GeodeMarkdownEditText, latestTrackedHeadIndex: Ref.IntRef) {
        mode = 0
        this.editText = editText
        this.target = latestTrackedHeadIndex
        lineCount = editText.lineCount
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                val latestTrackedHeadIndex = target as Ref.IntRef
                val editText = editText as GeodeMarkdownEditText
                // lineCount counts layout lines, so either a typed newline or text wrapping onto a
                // new line makes this true. The snapshot is refreshed on every call, whether or
                // not anything else happens.
                val lineAdded = lineCount < editText.lineCount
                lineCount = editText.lineCount
                // Acts only when the change inserted more characters than it replaced, nothing is
                // selected, the caret is past the first character and a line was added.
                if (
                    before < count &&
                    editText.selectionStart == editText.selectionEnd &&
                    editText.selectionStart > 0 &&
                    lineAdded
                ) {
                    // A caret right after a newline starts a new item. For example, caret at 10
                    // with '\n' at 9 sets listItemStart to 10, inserts a space there and spans
                    // [10, 11) with the counter's current value, say 3; the counter then becomes
                    // 4.
                    if (editText.text.toString()[editText.selectionStart - 1] == '\n') {
                        editText.listItemStart = editText.selectionStart
                        editText.text.insert(editText.selectionStart, " ")
                        editText.text.setSpan(
                            OrderedListSpan(Objects.requireNonNull(editText.markwon.configuration().theme()), latestTrackedHeadIndex.element),
                            editText.listItemStart,
                            editText.listItemStart + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        latestTrackedHeadIndex.element++
                    } else {
                        // Otherwise the line count grew inside the current item. Each ordered-list
                        // span found on the item's first character is replaced by one with the
                        // same ordinal that runs from listItemStart to the caret.
                        for (listBlockSpan in editText.text?.let { editText2 ->
                                GeodeMarkdownEditText.findSpans(
                                    editText2,
                                    arrayOf(MarkdownSpanType.ORDERED_LIST),
                                    editText.listItemStart,
                                    editText.listItemStart + 1
                                )
                            }!!) {
                            val orderedListSpan = listBlockSpan as OrderedListSpan
                            editText.text?.removeSpan(listBlockSpan)
                            editText.text?.setSpan(
                                OrderedListSpan(Objects.requireNonNull(editText.markwon.configuration().theme()), orderedListSpan.ordinal),
                                editText.listItemStart,
                                editText.selectionStart,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override fun afterTextChanged(editable: Editable?) {
    }
}
