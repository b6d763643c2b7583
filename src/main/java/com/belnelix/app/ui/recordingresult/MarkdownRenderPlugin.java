/*
 * Markwon plugin for SummaryTranslationAdapter. It sends link taps to the adapter's listener first
 * and renders soft line breaks through HardBreakVisitor.
 */
package com.belnelix.app.ui.recordingresult;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;

import kotlin.jvm.functions.Function1;

public final class MarkdownRenderPlugin extends AbstractMarkwonPlugin {
    public final SummaryTranslationAdapter owner;

    public MarkdownRenderPlugin(SummaryTranslationAdapter summaryTranslationAdapter) {
        this.owner = summaryTranslationAdapter;
    }

    @Override
    public final void configureConfiguration(MarkwonConfiguration.Builder builder) {
        // The listener is read when a link is tapped, not when the plugin is configured, so a
        // listener set later still takes effect.
        builder.linkResolver((view, link) -> {
            SummaryTranslationAdapter translationAdapter = this.owner;
            Function1 timestampCallback = translationAdapter.getListener();
            // If the listener is null or returns false, the link goes to the adapter's own
            // resolver; if it returns true, the tap ends here.
            if (timestampCallback == null || !((Boolean) timestampCallback.invoke(link))) {
                translationAdapter.getLinkResolver().resolve(view, link);
            }
        });
    }

    @Override
    public final void configureVisitor(MarkwonVisitor.Builder builder) {
        // Nodes of type org.commonmark.node.SoftLineBreak are rendered by HardBreakVisitor as a forced new line.
        builder.on(org.commonmark.node.SoftLineBreak.class, HardBreakVisitor.instance);
    }
}
