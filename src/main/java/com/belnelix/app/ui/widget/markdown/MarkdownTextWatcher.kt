/*
 * Keeps markdown formatting current while the user types, using the three TextWatcher callbacks
 * that Android calls in order for each edit. beforeTextChanged stores the edit start and the text
 * about to be replaced, and onTextChanged stores the newly inserted text. Both are kept in shared
 * Ref holders, which afterTextChanged reads to pick a formatting path. Every path calls
 * applyFormatting. Only an inserted newline that leaves an empty line also refreshes the editor
 * and clears pendingRange.
 */
package com.belnelix.app.ui.widget.markdown

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref
import app.markdown.ColoredBarMarginSpan

/**
 * The Ref holders pass values from one callback to the next within a single edit. Any other holder
 * of the same Ref objects sees those values as well.
 */
class MarkdownTextWatcher(
    private val beforeStart: Ref.IntRef,
    private val beforeText: Ref.ObjectRef<String>,
    private val changedText: Ref.ObjectRef<String>,
    private val editor: GeodeMarkdownEditText,
    private val position: Int,
    private val formatter: ColoredBarMarginSpan
): TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // 更新对应的 start 为当前的 start
        beforeStart.element = start
        val index = start
        // When count is 0 (a pure insertion) or s is null, this stores an empty string, so the
        // later newline check on the replaced text is false.
        beforeText.element = buildString {
            if(count>0&&s!=null){
                // 从 start 到 end 获取子序列
                val end = index + count
                append(s.subSequence(start, end).toString())
            }
        }

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val index = start
        // For a deletion, count is 0, so the inserted text is empty and the newline branch in
        // afterTextChanged is skipped.
        changedText.element = buildString {
            if(count>0&&s!=null){
                val end = index + count
                append(s.subSequence(start, end).toString())
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // 检查 s 是否为 null，避免空指针异常
        if (s == null) return
        var changeStart = beforeStart.element
        // 新插入的文本包含换行符时，按变更起点所在行的范围处理
        if(changedText.element.contains('\n')){
            // The range comes from the line that contains the start of the edit, not from the end
            // of the inserted text.
            val (nStart,nEnd) = GeodeMarkdownEditText.findRange(s, changeStart)
//            计算行范围时去除末尾的一个换行符
            val end = if(nEnd > nStart && s[nEnd - 1] == '\n') nEnd - 1 else nEnd
            // Example: typing Enter at the end of "ab\n" can give nStart=3 and nEnd=4 with
            // s[3]=='\n'. Then end is 3, which is not above nStart, so this empty-line path runs.
            if (end <= nStart) {
//                行为空时，格式化后刷新并清除待处理范围
                GeodeMarkdownEditText.applyFormatting(editor, position, formatter, s)

                editor.refresh()
                editor.pendingRange = null
                return
            }
            GeodeMarkdownEditText.applyFormatting(editor, position, formatter, s)

        }else{
//            判断被替换的文本是否包含换行符
            if (beforeText.element.contains('\n')) {
                GeodeMarkdownEditText.applyFormatting(editor, position, formatter, s)

            } else {
                GeodeMarkdownEditText.applyFormatting(editor, position, formatter, s)
            }
        }

    }

}
