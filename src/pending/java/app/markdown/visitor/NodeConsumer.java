package app.markdown.visitor;

import app.markdown.node.MarkdownNode;

/**
 * Callback that receives a markdown node.
 */
public interface NodeConsumer {
    /**
     * Receives a node.
     *
     * @param node The node.
     */
    void accept(MarkdownNode node);
}
