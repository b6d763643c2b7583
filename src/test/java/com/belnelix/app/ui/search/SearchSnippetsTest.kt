/*
 * Checks SearchSnippets' width-based shaping. truncate collapses whitespace runs and cuts at the
 * width these assertions put at 96. buildSnippet finds the hit regardless of case and returns
 * inclusive ranges counted inside the snippet, leading ellipsis included.
 */
package com.belnelix.app.ui.search

import org.junit.Assert.assertEquals
import org.junit.Test

/** Snippet widths count a CJK character as two; a hit is shown with at most 16 of context before it in a 64-wide window. */
class SearchSnippetsTest {
    @Test
    fun truncationCountsCjkAsTwoAndEndsWithAnEllipsis() {
        assertEquals("a b c", SearchSnippets.truncate("  a\n b\t\tc "))
        val han = "会".repeat(49)
        // 49 CJK characters are 98 wide, so 48 of them (96 wide) are kept and then the ellipsis is
        // added.
        assertEquals("会".repeat(48) + "…", SearchSnippets.truncate(han))
        // Exactly 96 wide still fits, so nothing is cut.
        assertEquals("x".repeat(96), SearchSnippets.truncate("x".repeat(96)))
        assertEquals(2, SearchSnippets.charWidth('，'))
        assertEquals(1, SearchSnippets.charWidth('k'))
    }

    @Test
    fun theKeywordWindowKeepsSixteenBeforeAndFillsTheRestAfter() {
        val text = "0123456789".repeat(4) + " keyword " + "abcdefghij".repeat(8)
        val (snippet, ranges) = SearchSnippets.buildSnippet(text, "KEYWORD")
        // 16 wide before (one space, then 15 digits), 7 for the keyword, 41 after.
        assertEquals("…" + "56789" + "0123456789" + " keyword " + "abcdefghij".repeat(4) + "…", snippet)
        // The ellipsis is index 0 and the 16-wide lead fills 1..16, so the seven keyword
        // characters sit at 17..23.
        assertEquals(listOf(17..23), ranges)

        val (cjk, cjkRanges) = SearchSnippets.buildSnippet("前面的话很多很多很多很多很多关键后面", "关键")
        // Eight CJK characters (16 wide) precede the hit, and the text ends soon after it, so
        // there is no trailing ellipsis.
        assertEquals("…很多很多很多很多关键后面", cjk)
        assertEquals(listOf(9..10), cjkRanges)

        assertEquals("no hit here" to emptyList<IntRange>(), SearchSnippets.buildSnippet("no hit here", "zebra"))
        // The search restarts one character after each start, so the two hits overlap.
        assertEquals(listOf(0..1, 1..2), SearchSnippets.findMatchRanges("aaa", "aa"))
    }
}
