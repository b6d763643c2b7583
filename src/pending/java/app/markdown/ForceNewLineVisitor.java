package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import app.markdown.node.LineBreakNode;
import app.markdown.node.MarkdownNode;

public final class ForceNewLineVisitor implements MarkwonVisitor.NodeVisitor {
    public static final ForceNewLineVisitor instance = new ForceNewLineVisitor();

    @Override
    public void visit(MarkwonVisitor markwonVisitor, MarkdownNode node) {
        LineBreakNode brNode = (LineBreakNode) node;
        markwonVisitor.getClass();
        brNode.getClass();
        // A line break node only forces a new line and renders no content of its own.
        markwonVisitor.forceNewLine();
    }
}
