/*
 * Renders every SoftLineBreak as a forced new line, so single newlines in the source stay visible
 * as line breaks; one shared INSTANCE serves all callers.
 */
package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.Node;
import org.commonmark.node.SoftLineBreak;

public final class LineBreakVisitor implements MarkwonVisitor.NodeVisitor {
    public static final LineBreakVisitor INSTANCE = new LineBreakVisitor();

    @Override
    public final void visit(MarkwonVisitor markwonVisitor, Node node) {
        SoftLineBreak lineBreak = (SoftLineBreak) node;
        markwonVisitor.getClass();
        lineBreak.getClass();
        markwonVisitor.forceNewLine();
    }
}
