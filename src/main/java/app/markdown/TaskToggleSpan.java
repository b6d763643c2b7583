/*
 * Clickable span paired with a task-list span. A click flips the task's done state, then sets the
 * task span again over its current range in the edit text. An empty updateDrawState keeps the text
 * from being styled as a link.
 */
package app.markdown;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;

import io.noties.markwon.ext.tasklist.TaskListSpan;

public final class TaskToggleSpan extends ClickableSpan {
    public final TaskListSpan span;
    public final GeodeMarkdownEditText editText;

    public TaskToggleSpan(GeodeMarkdownEditText geodeMarkdownEditText, TaskListSpan taskListSpan) {
        this.span = taskListSpan;
        this.editText = geodeMarkdownEditText;
    }

    @Override
    public void onClick(View view) {
        TaskListSpan taskListSpan = this.span;
        view.getClass();
        // The state is flipped before the range is read, but the span object in the text is the
        // same, so its start and end are unaffected.
        taskListSpan.setDone(!taskListSpan.isDone());
        GeodeMarkdownEditText geodeMarkdownEditText = this.editText;
        Spannable spannable = geodeMarkdownEditText.getText();
        if (spannable != null) {
            Integer num = null;
            Spanned spanned = geodeMarkdownEditText.getText();
            Integer startValue;
            if (spanned != null) {
                // Start and end are each read from a fresh call to getText().
                startValue = Integer.valueOf(spanned.getSpanStart(taskListSpan));
            } else {
                startValue = null;
            }
            // Throws NullPointerException if the text became null between reads.
            startValue.getClass();
            int start = startValue.intValue();
            spanned = geodeMarkdownEditText.getText();
            if (spanned != null) {
                num = Integer.valueOf(spanned.getSpanEnd(taskListSpan));
            }
            // Same for the end: a missing text here throws before setSpan runs.
            num.getClass();
            // set the span again over its own range so the change is redrawn
            spannable.setSpan(taskListSpan, start, num.intValue(), 33);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Leaves the paint unchanged, so the task text keeps its normal color and gets no
        // underline.
        textPaint.getClass();
    }
}
