package com.belnelix.app.ui.recordingresult;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;

public final class MarkdownRenderPlugin extends AbstractMarkwonPlugin {
    public final SummaryTranslationAdapter owner;

    public MarkdownRenderPlugin(SummaryTranslationAdapter summaryTranslationAdapter) {
        this.owner = summaryTranslationAdapter;
    }

    @Override
    public final void configureConfiguration(MarkwonConfiguration.Builder builder) {
        // Replaces the configuration's link resolver with one built from the owning adapter.
        builder.linkResolver(new coil.b_2(this.owner, 7));
    }

    @Override
    public final void configureVisitor(MarkwonVisitor.Builder builder) {
        // Nodes of type q6.x_2 are rendered by HardBreakVisitor as a forced new line.
        builder.on(q6.x_2.class, HardBreakVisitor.instance);
    }
}
