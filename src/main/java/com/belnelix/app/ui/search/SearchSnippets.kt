package com.belnelix.app.ui.search

internal object SearchSnippets {

    /** 一段摘要最多允许的字符宽度（全角=2，半角/英文=1） */
    private const val MAX_SNIPPET = 96

    private val whitespaceRegex = Regex("\\s+")

    /**
     * 对已有内容做截断与规范化。
     *
     * **全角 2 宽 / 半角 1 宽**：用 [charWidth] 算总宽度，上限 [MAX_SNIPPET]。
     * 中文每字当 2，英文按 1；硬换行被压成单空格。
     */
    fun truncate(s: String): String {
        // Whitespace runs, including line breaks, collapse to one space before measuring, so the
        // width matches what is shown.
        val cleaned = s.trim().replace(whitespaceRegex, " ")

        // Check total width first; skip char-by-char scan if already within limit
        if (textWidth(cleaned) <= MAX_SNIPPET) {
            return cleaned
        }

        // Precompute upper bound for substring
        var width = 0
        var end = 0
        for (i in cleaned.indices) {
            width += charWidth(cleaned[i])
            // Break before updating end so the overflowing character is excluded; e.g. 49 Han
            // chars are 98 wide and end stops at 48 (96 wide).
            if (width > MAX_SNIPPET) break
            end = i + 1
        }

        val truncated = cleaned.substring(0, end).trimEnd()
        // The ellipsis is added after measuring, so the result can be one wider than MAX_SNIPPET.
        return "$truncated…"
    }

    /**
     * Unicode 全/半角判定：CJK/假名/韩文/全角符号/CJK 兼容形 → 2；其余 → 1。
     */
    fun charWidth(c: Char): Int = when (Character.UnicodeScript.of(c.code)) {
        // Script is checked first; fullwidth punctuation belongs to no CJK script, so the block
        // check below catches it.
        Character.UnicodeScript.HAN, Character.UnicodeScript.HANGUL,
        Character.UnicodeScript.KATAKANA, Character.UnicodeScript.HIRAGANA ->
            2

        else -> when (Character.UnicodeBlock.of(c.code)) {
            Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION,
            Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS,
            Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS ->
                2

            else -> 1
        }
    }

    /** [s] 的展示宽度（全角 2 / 半角 1）。 */
    fun textWidth(s: String): Int = s.fold(0) { acc, c -> acc + charWidth(c) }

    /**
     * 以命中关键词为中心，构建"前情  关键词  后情"格式的摘要，返回展示文本及其中的命中范围。
     *
     * **契约边界**：
     * - 文本或 [keyword] 为空白 → 返回规范化后的文本，无命中范围。
     * - [keyword] 出现在 [text] 中（忽略大小写）→ "…前情  keyword  后情…"，总展示宽约 64；
     *   前情至多 16 宽，后情分配剩余预算。
     * - [keyword] 不存在于 [text] → 退化为 [truncate] 的结果，无命中范围。
     */
    fun buildSnippet(text: String, keyword: String): Pair<String, List<IntRange>> {
        val body = text.trim().replace(whitespaceRegex, " ")
        if (body.isBlank() || keyword.isBlank())
            return Pair(body, emptyList())

        // A case-insensitive match compares char by char, so the hit spans exactly keyword.length
        // chars from kwPos.
        val kwPos = body.indexOf(keyword, startIndex = 0, ignoreCase = true)
        if (kwPos == -1) return Pair(truncate(body), emptyList())

        val maxKwWidth = 64  // 关键词模式下的摘要总宽，关键词宽度亦不超过此值
        val kwWidth = minOf(textWidth(keyword), maxKwWidth)
        val beforeBudget = minOf(textWidth(body.substring(0, kwPos)), 16)  // 前情至多 16 宽
        // E.g. keyword width 10 with 16 of context before leaves 38 after. This can drop to -16,
        // and then nothing after the keyword is kept.
        val gapBudget = maxKwWidth - kwWidth - beforeBudget  // 后情取剩余预算

        // 前情：从 kwPos 向左，容纳至 beforeBudget 宽
        var b = kwPos
        var w = 0
        while (b > 0) {
            w += charWidth(body[b - 1])
            if (w > beforeBudget) break
            b--
        }

        // 后情：从 kwEnd 向右，容纳至剩余预算
        var e = kwPos + keyword.length
        w = 0
        while (e < body.length) {
            w += charWidth(body[e])
            if (w > gapBudget) break
            e++
        }

        // 构建展示文本
        val prefix = if (b > 0) "…" else ""
        val suffix = if (e < body.length) "…" else ""
        // Ranges are found again on display because the leading ellipsis and trim shift offsets
        // away from body.
        val display = prefix + body.substring(b, e).trim() + suffix

        // 在展示文本上计算命中范围
        return Pair(display, findMatchRanges(display, keyword))
    }

    /**
     * 在 [fullText] 中查找 [keyword] 的所有出现位置（忽略大小写）。
     */
    fun findMatchRanges(fullText: String, keyword: String): List<IntRange> {
        if (fullText.isBlank() || keyword.isBlank()) return emptyList()
        val ranges = mutableListOf<IntRange>()
        var from = 0
        while (true) {
            val pos = fullText.indexOf(keyword, startIndex = from, ignoreCase = true)
            if (pos == -1) break
            ranges.add(pos until pos + keyword.length)
            // Advancing by one keeps overlapping hits: "aa" in "aaa" yields 0..1 and 1..2.
            from = pos + 1
        }
        return ranges
    }
}
