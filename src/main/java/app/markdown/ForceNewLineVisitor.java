/*
 * Node visitor, shared through one static instance, that turns each soft line break into a forced
 * new line in the rendered output.
 */
package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.Node;

public final class ForceNewLineVisitor implements MarkwonVisitor.NodeVisitor {
    public static final ForceNewLineVisitor instance = new ForceNewLineVisitor();

    @Override
    public void visit(MarkwonVisitor markwonVisitor, Node node) {
        // Only valid for SoftLineBreak nodes; any other node type throws ClassCastException here.
        SoftLineBreak brNode = (SoftLineBreak) node;
        markwonVisitor.getClass();
        brNode.getClass();
        markwonVisitor.forceNewLine();
    }
}
