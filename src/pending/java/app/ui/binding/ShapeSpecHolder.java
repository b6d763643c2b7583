/*
 * Collects the twelve parts of a shape (four corners, four corner sizes and four edges) in
 * Object-typed fields and copies them into a new ShapeSpec on build(). The no-argument constructor
 * fills every part with a default, while the int constructor leaves all of them null, and build()
 * passes those nulls through because casting null succeeds. Since the fields are Object, assigning
 * a wrong type from outside only fails with ClassCastException when build() runs.
 */
package app.ui.binding;

import geometry.Corner;
import shape.CornerExtent;
import shape.Edge;
import shape.FixedExtent;
import shape.PlainCorner;
import shape.ShapeSpec;

public final class ShapeSpecHolder {
    public Object topLeftCorner;
    public Object topLeftCornerSize;
    public Object topRightCorner;
    public Object topRightCornerSize;
    public Object bottomLeftCorner;
    public Object bottomLeftCornerSize;
    public Object bottomRightCorner;
    public Object bottomRightCornerSize;
    public Object leftEdge;
    public Object topEdge;
    public Object rightEdge;
    public Object bottomEdge;

    /**
     * Each corner gets its own PlainCorner with a FixedExtent of 0.0f, and each edge its own Edge,
     * so no part object is shared between positions.
     */
    public ShapeSpecHolder() {
        PlainCorner topLeft = new PlainCorner();
        topLeftCorner = topLeft;
        PlainCorner topRight = new PlainCorner();
        topRightCorner = topRight;
        PlainCorner bottomRight = new PlainCorner();
        bottomRightCorner = bottomRight;
        PlainCorner bottomLeft = new PlainCorner();
        bottomLeftCorner = bottomLeft;
        FixedExtent topLeftSize = new FixedExtent(0.0f);
        topLeftCornerSize = topLeftSize;
        FixedExtent topRightSize = new FixedExtent(0.0f);
        topRightCornerSize = topRightSize;
        FixedExtent bottomRightSize = new FixedExtent(0.0f);
        bottomRightCornerSize = bottomRightSize;
        FixedExtent bottomLeftSize = new FixedExtent(0.0f);
        bottomLeftCornerSize = bottomLeftSize;
        Edge top = new Edge();
        topEdge = top;
        Edge right = new Edge();
        rightEdge = right;
        Edge bottom = new Edge();
        bottomEdge = bottom;
        Edge left = new Edge();
        leftEdge = left;
    }

    /**
     * Copies references, not the parts themselves, so two specs built from one holder share the
     * same corner, size and edge objects. Reassigning a holder field afterwards does not change
     * specs that were already built.
     */
    public ShapeSpec build() {
        ShapeSpec spec = new ShapeSpec(0);
        spec.topLeftCorner = (Corner) topLeftCorner;
        spec.topRightCorner = (Corner) topRightCorner;
        spec.bottomRightCorner = (Corner) bottomRightCorner;
        spec.bottomLeftCorner = (Corner) bottomLeftCorner;
        spec.topLeftCornerSize = (CornerExtent) topLeftCornerSize;
        spec.topRightCornerSize = (CornerExtent) topRightCornerSize;
        spec.bottomRightCornerSize = (CornerExtent) bottomRightCornerSize;
        spec.bottomLeftCornerSize = (CornerExtent) bottomLeftCornerSize;
        spec.topEdge = (Edge) topEdge;
        spec.rightEdge = (Edge) rightEdge;
        spec.bottomEdge = (Edge) bottomEdge;
        spec.leftEdge = (Edge) leftEdge;
        return spec;
    }

    // Leaves every part unset.
    public ShapeSpecHolder(int unused) {
    }
}
