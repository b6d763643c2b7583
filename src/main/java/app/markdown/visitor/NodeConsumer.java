package app.markdown.visitor;

import org.commonmark.node.Node;

/**
 * Callback that receives a markdown node.
 */
public interface NodeConsumer {
    /**
     * Receives a node.
     *
     * @param node The node.
     */
    void accept(Node node);
}
