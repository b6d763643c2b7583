/*
 * Markwon plugin for the editor. It disables link clicks, replaces list item spans with the custom
 * bullet and ordered spans, and wraps the task-list span factory so checkboxes use the edit text's
 * colors and can be toggled. Soft line breaks become forced new lines. The edit text given to the
 * constructor is handed to the task-list factory.
 */
package app.markdown;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.ext.tasklist.TaskListItem;

import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.ListItem;

public final class GeodeMarkdownPlugin extends AbstractMarkwonPlugin {
    public final GeodeMarkdownEditText editText;

    public GeodeMarkdownPlugin(GeodeMarkdownEditText text) {
        this.editText = text;
    }

    @Override
    public void configureConfiguration(MarkwonConfiguration.Builder builder) {
        builder.getClass();
        // Links are not followed while editing.
        builder.linkResolver((view, link) -> { });
    }

    @Override
    public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
        builder.getClass();
        // ListItemSpanFactory builds either a BulletListSpan or an OrderedListSpan from the item's
        // list type.
        builder.setFactory(ListItem.class, new ListItemSpanFactory());
        // The existing task-list factory is read before it is replaced, so the wrapper can
        // delegate to it; the wrapper treats a null delegate as producing no spans.
        SpanFactory factory = builder.getFactory(TaskListItem.class);
        builder.setFactory(TaskListItem.class, new TaskListSpanFactory(factory, editText));
    }

    @Override
    public void configureVisitor(MarkwonVisitor.Builder builder) {
        Object o = SoftLineBreak.class;
        Object o2 = ForceNewLineVisitor.instance;
        builder.getClass();
        super.configureVisitor(builder);
        builder.on((Class) o, (MarkwonVisitor.NodeVisitor) o2);
    }
}
