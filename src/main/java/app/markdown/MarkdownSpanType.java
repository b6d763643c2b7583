/*
 * Kinds of Markdown formatting: inline styles, headings, lists, rules and time anchors.
 */
package app.markdown;

public enum MarkdownSpanType {
    BOLD, ITALIC, STRIKE, QUOTE,
    H1, H2, H3, H4,
    UNORDERED_LIST, ORDERED_LIST, TASKS_LIST,
    HORIZONTAL_RULE, TIME_ANCHOR
}
