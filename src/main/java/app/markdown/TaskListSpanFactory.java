/*
 * Wraps another task-list span factory. The delegate builds the span, and each TaskListSpan is
 * rebuilt with a checkbox drawable colored from the edit text, keeping its done state. The result
 * is paired with a TaskToggleSpan so a click flips the task, and any other result is dropped.
 */
package app.markdown;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.ext.tasklist.TaskListDrawable;
import io.noties.markwon.ext.tasklist.TaskListSpan;

public final class TaskListSpanFactory implements SpanFactory {
    public final SpanFactory delegate;
    public final GeodeMarkdownEditText editText;

    public TaskListSpanFactory(SpanFactory factory, GeodeMarkdownEditText geodeMarkdownEditText) {
        this.delegate = factory;
        this.editText = geodeMarkdownEditText;
    }

    @Override
    public Object getSpans(MarkwonConfiguration markwonConfiguration, RenderProps renderProps) {
        markwonConfiguration.getClass();
        renderProps.getClass();
        SpanFactory factory = this.delegate;
        Object o;
        // With no delegate, o stays null and the method returns no spans.
        if (factory != null) {
            o = factory.getSpans(markwonConfiguration, renderProps);
        } else {
            o = null;
        }

        // do replacements
        if (o instanceof TaskListSpan) {
            // Colors are read from the edit text every time spans are built, and the done state is
            // copied from the delegate's span.
            o = new TaskListSpan(markwonConfiguration.theme(),
                    new TaskListDrawable(editText.getTaskBoxColor(), editText.getTaskBoxColor(), editText.getTaskBoxBackgroundColor()),
                    ((TaskListSpan) o).isDone());
        }

        // A delegate result that is not a single TaskListSpan, including an array of spans,
        // produces no spans.
        if (!(o instanceof TaskListSpan)) {
            return null;
        }

        // The toggle span holds the same TaskListSpan instance returned beside it, so flipping
        // that instance changes the drawn checkbox.
        return new Object[]{
                o,
                new TaskToggleSpan(editText, (TaskListSpan) o)
        };
    }
}
