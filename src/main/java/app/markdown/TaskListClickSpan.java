/*
 * Toggles a TaskListSpan's done state when it is clicked. The span is then set again over its own
 * range so the text reports it as changed. updateDrawState is overridden without calling super, so
 * the clickable region keeps the normal text styling.
 */
package app.markdown;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;

import io.noties.markwon.ext.tasklist.TaskListSpan;

public final class TaskListClickSpan extends ClickableSpan {
    public final GeodeMarkdownEditText editText;
    public final TaskListSpan span;

    public TaskListClickSpan(GeodeMarkdownEditText editText, TaskListSpan span) {
        this.editText = editText;
        this.span = span;
    }

    @Override
    public final void onClick(View view) {
        view.getClass();
        EditText editText = this.editText;
        Spanned spanned = (Spanned) editText.getText();
        // The range is read before toggling; an unattached span reports -1, which the check below
        // rejects.
        Integer valueOf = spanned != null ? spanned.getSpanStart(span) : null;
        Spanned spanned2 = (Spanned) editText.getText();
        Integer valueOf2 = spanned2 != null ? spanned2.getSpanEnd(span) : null;
        boolean isDone = span.isDone();
        span.setDone(!isDone);
        if (valueOf != null && valueOf2 != null && valueOf.intValue() >= 0) {
            Spannable spannable = editText.getText();
            spannable.getClass();
            // Setting the same span at its current range makes the text send a span-changed
            // notification, so the checkbox redraws.
            spannable.setSpan(span, valueOf.intValue(), valueOf2.intValue(), 33);
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Skipping super keeps ClickableSpan's default underline and link color off.
        textPaint.getClass();
    }
}
