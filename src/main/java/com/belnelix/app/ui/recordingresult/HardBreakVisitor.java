/*
 * Renders each Markdown soft line break as a forced new line, so single newlines in the source
 * stay visible. One shared stateless instance serves every visitor.
 */
package com.belnelix.app.ui.recordingresult;

import io.noties.markwon.MarkwonVisitor;

public final class HardBreakVisitor implements MarkwonVisitor.NodeVisitor<org.commonmark.node.SoftLineBreak> {
    public static final HardBreakVisitor instance = new HardBreakVisitor();

    @Override
    public final void visit(MarkwonVisitor markwonVisitor, org.commonmark.node.SoftLineBreak node) {
        markwonVisitor.forceNewLine();
    }
}
