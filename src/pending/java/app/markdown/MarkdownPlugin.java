package app.markdown;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownView;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;

import q6.x_2;

/**
 * Plugin bound to a single view. Links resolve through a callback built from that view, and nodes
 * of type x_2 are rendered by LineBreakVisitor.
 */
public final class MarkdownPlugin extends AbstractMarkwonPlugin {
    public final GeodeMarkdownView view;

    public MarkdownPlugin(GeodeMarkdownView geodeMarkdownView) {
        this.view = geodeMarkdownView;
    }

    @Override // io.noties.markwon.AbstractMarkwonPlugin
    public final void configureConfiguration(MarkwonConfiguration.Builder builder) {
        builder.getClass();
        builder.linkResolver(new coil.b_2(view, 22));
    }

    @Override // io.noties.markwon.AbstractMarkwonPlugin
    public final void configureVisitor(MarkwonVisitor.Builder builder) {
        builder.getClass();
        builder.on(x_2.class, LineBreakVisitor.INSTANCE);
    }
}
