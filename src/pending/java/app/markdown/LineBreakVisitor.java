package app.markdown;

import io.noties.markwon.MarkwonVisitor;

import q6.u;
import q6.x_2;

/**
 * Stateless, so one shared instance serves every render. Each visited node forces a new line in
 * the output.
 */
public final class LineBreakVisitor implements MarkwonVisitor.NodeVisitor {
    public static final LineBreakVisitor INSTANCE = new LineBreakVisitor();

    @Override
    public final void visit(MarkwonVisitor markwonVisitor, u node) {
        x_2 lineBreak = (x_2) node;
        markwonVisitor.getClass();
        lineBreak.getClass();
        markwonVisitor.forceNewLine();
    }
}
