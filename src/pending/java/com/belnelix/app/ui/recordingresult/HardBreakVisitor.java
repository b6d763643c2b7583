package com.belnelix.app.ui.recordingresult;

import io.noties.markwon.MarkwonVisitor;

public final class HardBreakVisitor implements MarkwonVisitor.NodeVisitor<q6.x_2> {
    /**
     * Stateless, so one shared instance serves every renderer.
     */
    public static final HardBreakVisitor instance = new HardBreakVisitor();

    @Override
    public final void visit(MarkwonVisitor markwonVisitor, q6.x_2 node) {
        markwonVisitor.forceNewLine();
    }
}
