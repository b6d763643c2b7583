package app.text

import android.text.TextUtils
import dictionary.TrieDictionary

/**
 * Splits text into words: Han runs by longest match in the dictionary trie held in [target],
 * other runs into letter/digit words and single characters.
 */
class DictionarySegmenter(@JvmField val target: Any?) {
    companion object {
        // 非汉字片段：字母、数字与撇号连成一段，其余字符各自成段
        @JvmStatic
        fun flushSegment(target: StringBuilder, result: ArrayList<String>) {
            val segmentSize = target.length
            if (segmentSize <= 0) {
                return
            }
            // A single character is kept as it is, even when it is not a letter or digit.
            if (1 == segmentSize) {
                result.add(target.toString())
            } else {
                val stringBuilder = StringBuilder()
                // For example, "ab,c1 d" gives "ab", ",", "c1", " ", "d". Spaces and punctuation
                // each become their own segment.
                for (i in 0 until target.length) {
                    val ch = target[i]
                    if (!(Character.isDigit(ch)
                        || Character.isLowerCase(ch)
                        || Character.isUpperCase(ch)
                        || ch == '\''
                        || ch in 'A'..'Z'
                        || ch in 'a'..'z'
                    )
                    ) {
                        if (stringBuilder.isNotEmpty()) {
                            result.add(stringBuilder.toString())
                            stringBuilder.setLength(0)
                        }
                        result.add(ch.toString())
                    } else {
                        stringBuilder.append(ch)
                    }
                }
                if (stringBuilder.isNotEmpty()) {
                    result.add(stringBuilder.toString())
                    stringBuilder.setLength(0)
                }
            }
            target.setLength(0)
        }
    }

    // 汉字片段：在字典树中取最长匹配，"ED" 标记词尾；无匹配时单字成段
    fun matchDictionaryWords(builder: StringBuilder, result: ArrayList<String>) {
        if (builder.length <= 0) return
        val text = builder.toString()
        val segmentedList = ArrayList<String>()
        var start = 0
        while (start < text.length) {
            @Suppress("UNCHECKED_CAST")
            var node: Map<Any, Any?>? = (target as TrieDictionary).getTrieTreeMap() as Map<Any, Any?>?
            var matchedLength = 0
            var depth = 0
            for (i in start until text.length) {
                @Suppress("UNCHECKED_CAST")
                node = node!![text[i]] as Map<Any, Any?>?
                if (node == null) break
                depth++
                val end = node["ED"] as Boolean? ?: false
                if (end) {
                    matchedLength = depth
                }
            }
            // Takes the longest word ending at an "ED" mark, not the first one. With "中国" and
            // "中国人" in the trie, "中国人民" yields "中国人" and then the next word or single character.
            if (matchedLength > 0) {
                segmentedList.add(text.substring(start, start + matchedLength))
                // Subtracting one here balances the start++ below, so start lands right after the
                // matched word.
                start += matchedLength - 1
            } else {
                segmentedList.add(text[start].toString())
            }
            start++
        }
        result.addAll(segmentedList)
        builder.setLength(0)
    }

    fun segment(value: String?): List<String> {
        if (value == null) return emptyList()
        // Empty or whitespace-only input is returned whole as a single segment.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim { it <= ' ' })) return listOf(value)

        val noStripResult = ArrayList<String>()
        val stringBuilder = StringBuilder()
        val chBuilder = StringBuilder()
        for (char in value.toCharArray()) {
            // Each switch between Han and other characters flushes the other buffer first, so
            // segments keep their order in the input.
            if (char in '\u4e00'..'\u9fa5') {
                chBuilder.append(char)
                flushSegment(stringBuilder, noStripResult)
            } else {
                stringBuilder.append(char)
                matchDictionaryWords(chBuilder, noStripResult)
            }
        }
        // Only one buffer can be non-empty here, so the order of these two final flushes does not
        // change the result.
        matchDictionaryWords(chBuilder, noStripResult)
        flushSegment(stringBuilder, noStripResult)
        return noStripResult
    }
}
