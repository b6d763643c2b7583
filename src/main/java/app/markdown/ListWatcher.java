package app.markdown;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;

import io.noties.markwon.ext.tasklist.TaskListSpan;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Continues task or bullet lists while typing in a GeodeMarkdownEditText. When an insertion at a
 * collapsed caret raises the line count, it either starts a new item after a newline or stretches
 * the current item's span up to the caret. kind chooses task (0) or bullet, and the item start is
 * kept in the editor's taskStart or bulletStart fields so later calls can find it. The before and
 * after callbacks and the private handlers do nothing.
 */
public final class ListWatcher implements TextWatcher {
    // 0: task list, otherwise bullet list
    public final int kind;
    public final GeodeMarkdownEditText editText;
    /**
     * The last accepted line count; layout lines are counted, so a wrapped line also raises it.
     */
    public int lineCount;

    public ListWatcher(GeodeMarkdownEditText editText, int kind) {
        this.kind = kind;
        this.editText = editText;
        this.lineCount = editText.getLineCount();
    }

    private final void handleAfterEdit(Editable s) {
    }

    private final void handleBeforeEdit(Editable s) {
    }

    private final void handleChange(int start, int before, int count, CharSequence s) {
    }

    private final void handleReplace(int start, int before, int count, CharSequence s) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (kind) {
            default:
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (kind) {
            default:
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        List list;
        // Clamping after deletions lets a newly added line be noticed again later.
        this.lineCount = Math.min(this.lineCount, this.editText.getLineCount());
        switch(kind) {
            case 0:
                if (before < count) {
                    GeodeMarkdownEditText editText = this.editText;
                    // Requires a collapsed caret past offset 0, because charAt(start - 1) below
                    // needs a preceding character, and a line count above the remembered one.
                    if (editText.getSelectionStart() == editText.getSelectionEnd() && editText.getSelectionStart() > 0 && lineCount < editText.getLineCount()) {
                        // Updating before the insert below matters: the inserted space fires this
                        // watcher again, but the line count no longer exceeds lineCount, so there
                        // is no recursion.
                        this.lineCount = editText.getLineCount();
                        // A newline just before the caret means the caret begins a fresh line; for
                        // example, with the caret at 10 and '\n' at 9, taskStart becomes 10, a
                        // space is inserted at 10, and an unchecked item covers 10 to 11.
                        if (String.valueOf(editText.getText()).charAt(editText.getSelectionStart() - 1) == '\n') {
                            editText.taskStart = editText.getSelectionStart();
                            Editable text = editText.getText();
                            text.getClass();
                            text.insert(editText.getSelectionStart(), " ");
                            int taskStart = editText.taskStart;
                            editText.insertTaskItem(taskStart, false, taskStart + 1);
                            return;
                        }
                        // Otherwise the line grew without a newline, for example through wrapping,
                        // so the existing item at taskStart is widened instead.
                        Editable text2 = editText.getText();
                        if (text2 != null) {
                            MarkdownSpanType[] spanTypes = new MarkdownSpanType[]{MarkdownSpanType.TASKS_LIST};
                            int taskStart = editText.taskStart;
                            list = GeodeMarkdownEditText.spansOfType(text2, spanTypes, taskStart, taskStart + 1);
                        } else {
                            list = null;
                        }
                        list.getClass();
                        for (Object obj : list) {
                            obj.getClass();
                            TaskListSpan taskListSpan = (TaskListSpan) obj;
                            Spannable text3 = editText.getText();
                            if (text3 != null) {
                                text3.removeSpan(obj);
                            }
                            // The item is rebuilt from taskStart to the caret and keeps its done
                            // state from the removed span.
                            editText.insertTaskItem(editText.taskStart, taskListSpan.isDone(), editText.getSelectionStart());
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // The bullet branch follows the same rules as the task branch, using bulletStart
                // and BulletListSpan.
                if (before < count) {
                    GeodeMarkdownEditText editText2 = editText;
                    if (editText2.getSelectionStart() == editText2.getSelectionEnd() && editText2.getSelectionStart() > 0 && lineCount < editText2.getLineCount()) {
                        this.lineCount = editText2.getLineCount();
                        if (String.valueOf(editText2.getText()).charAt(editText2.getSelectionStart() - 1) == '\n') {
                            editText2.bulletStart = editText2.getSelectionStart();
                            Editable text4 = editText2.getText();
                            text4.getClass();
                            text4.insert(editText2.getSelectionStart(), " ");
                            Spannable text5 = editText2.getText();
                            text5.getClass();
                            BulletListSpan bulletListSpan = new BulletListSpan(Objects.requireNonNull(editText2.markdown.configuration().theme()), 0);
                            int bulletStart = editText2.bulletStart;
                            // The span covers only the inserted space, from bulletStart to
                            // bulletStart + 1.
                            text5.setSpan(bulletListSpan, bulletStart, bulletStart + 1, 33);
                            return;
                        }
                        Editable text6 = editText2.getText();
                        if (text6 != null) {
                            MarkdownSpanType[] spanTypes2 = new MarkdownSpanType[]{MarkdownSpanType.UNORDERED_LIST};
                            int bulletStart = editText2.bulletStart;
                            list = GeodeMarkdownEditText.spansOfType(text6, spanTypes2, bulletStart, bulletStart + 1);
                        } else {
                            list = null;
                        }
                        list.getClass();
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            Spannable text7 = editText2.getText();
                            if (text7 != null) {
                                text7.removeSpan(next);
                            }
                            Spannable text8 = editText2.getText();
                            if (text8 != null) {
                                // Each matched span is replaced by a new bullet span that
                                // stretches from bulletStart to the current caret.
                                text8.setSpan(new BulletListSpan(Objects.requireNonNull(editText2.markdown.configuration().theme()), 0), editText2.bulletStart, editText2.getSelectionStart(), 33);
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
