/*
 * Routes link clicks to the view's optional click callback first and falls back to the view's
 * LinkResolver, and it registers soft line break rendering.
 */
package app.markdown;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownView;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;

import kotlin.jvm.functions.Function1;

import org.commonmark.node.SoftLineBreak;

/**
 * Plugin bound to a single view. Links resolve through that view's callback, and nodes
 * of type SoftLineBreak are rendered by LineBreakVisitor.
 */
public final class MarkdownPlugin extends AbstractMarkwonPlugin {
    public final GeodeMarkdownView view;

    public MarkdownPlugin(GeodeMarkdownView geodeMarkdownView) {
        this.view = geodeMarkdownView;
    }

    @Override // io.noties.markwon.AbstractMarkwonPlugin
    public final void configureConfiguration(MarkwonConfiguration.Builder builder) {
        builder.getClass();
        builder.linkResolver((v, link) -> {
            // The callback is read on every click, not when the plugin is configured, so setting
            // it later still takes effect.
            Function1 callback = view.getOnMarkdownLinkClick();
            // A callback that returns true has handled the link; a missing callback or a false
            // result sends the link to the resolver.
            if (callback == null || !((Boolean) callback.invoke(link))) {
                view.getLinkResolver().resolve(v, link);
            }
        });
    }

    @Override // io.noties.markwon.AbstractMarkwonPlugin
    public final void configureVisitor(MarkwonVisitor.Builder builder) {
        builder.getClass();
        builder.on(SoftLineBreak.class, LineBreakVisitor.INSTANCE);
    }
}
