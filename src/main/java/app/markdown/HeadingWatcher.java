/*
 * Keeps a heading span of one fixed level on the line being typed in a GeodeMarkdownEditText. When
 * the line count grows, it asks the editor to show its heading button instead. It acts only on
 * edits that insert more characters than they replace, and it remembers the last seen line count
 * between callbacks.
 */
package app.markdown;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;

import io.noties.markwon.core.spans.HeadingSpan;

public final class HeadingWatcher implements TextWatcher {
    public final GeodeMarkdownEditText editText;
    public final int headingLevel;
    /**
     * The last line count this watcher accepted; it is compared against the editor's count to
     * detect a new line.
     */
    public int lineCount;

    public HeadingWatcher(GeodeMarkdownEditText editText, int i10) {
        this.editText = editText;
        this.headingLevel = i10;
        this.lineCount = editText.getLineCount();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        GeodeMarkdownEditText editText = this.editText;
        // Clamping down after deletions lets a later new line be detected again: a remembered 5
        // with the text shrunk to 3 lines becomes 3, so pressing Enter to reach 4 counts as
        // growth.
        this.lineCount = Math.min(this.lineCount, editText.getLineCount());
        // i11 is the replaced length and i12 the inserted length, so typing one character (0 < 1)
        // proceeds, while deletions do nothing.
        if (i11 < i12) {
            int i13 = this.lineCount;
            int lineCount2 = editText.getLineCount();
            int i14 = this.headingLevel;
            if (i13 < lineCount2) {
                this.lineCount = editText.getLineCount();
                // Posting defers the button update until this text-change dispatch has finished;
                // the heading is not carried onto the new line.
                editText.post(() -> editText.showHeadingButton(i14));
                return;
            }
            int currentLine = GeodeMarkdownEditText.currentLine(editText);
            int lineStart = editText.getLayout().getLineStart(currentLine);
            int lineEnd = editText.getLayout().getLineEnd(currentLine);
            Spanned spanned = editText.getText();
            spanned.getClass();
            // Existing heading spans on the current line are removed first, so reapplying never
            // stacks duplicates.
            for (HeadingSpan removeSpan : (HeadingSpan[]) spanned.getSpans(lineStart, lineEnd, HeadingSpan.class)) {
                Spannable text = editText.getText();
                text.getClass();
                text.removeSpan(removeSpan);
            }
            if (lineStart < lineEnd) {
                Spannable text2 = editText.getText();
                text2.getClass();
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge falls outside
                // the span, which is why the span is rebuilt on each insertion.
                text2.setSpan(new HeadingSpan(editText.markdown.configuration().theme(), i14), lineStart, lineEnd, 33);
            }
        }
    }
}
