package com.belnelix.app.util

/** Markdown with its time-anchor seek links swapped for placeholders (see ExportDialog). */
typealias ProtectedMarkdown = ProtectedTimeAnchorMarkdown

val ProtectedTimeAnchorMarkdown.text: String get() = markdown

@Suppress("UNCHECKED_CAST")
val ProtectedTimeAnchorMarkdown.placeholders: List<Pair<String, String>> get() = replacements as List<Pair<String, String>>

/** The fragments a markdown renderer must leave untouched: the summary's time-anchor seek links. */
object MarkdownProtector {
    val protectedPattern: Regex = TimeAnchorUtils.seekLinkPattern
}
