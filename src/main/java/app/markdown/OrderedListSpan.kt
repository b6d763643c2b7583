/*
 * Draws a label such as "3." plus a non-breaking space in the leading margin of the paragraph
 * where the span starts. It widens the reported margin when that label is wider than the theme's
 * block margin.
 */
package app.markdown

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.utils.LeadingMarginUtils

internal class OrderedListSpan(private val theme: MarkwonTheme, val ordinal: Int) : LeadingMarginSpan {
    /**
     * Zero means theme.blockMargin is used. A positive value is the label width recorded by the
     * last draw that needed more room, and later getLeadingMargin calls report it.
     */
    private var leadingMargin = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getLeadingMargin(first: Boolean): Int = if (leadingMargin < theme.blockMargin) theme.blockMargin else leadingMargin

    override fun drawLeadingMargin(canvas: Canvas, sourcePaint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
        // Draws only on the first line of the paragraph where this span begins, so wrapped lines
        // keep the indent without a number.
        if (!first || !LeadingMarginUtils.selfStart(start, text, this)) {
            return
        }
        paint.set(sourcePaint)
        theme.applyListItemStyle(paint)
        val str = "$ordinal.\u00a0"
        // Adding 0.5 before truncating rounds the width to the nearest pixel, e.g. 37.6 becomes
        // 38.
        val measureText = (paint.measureText(str) + 0.5f).toInt()
        var blockMargin = theme.blockMargin
        if (measureText > blockMargin) {
            blockMargin = measureText
            leadingMargin = blockMargin
        } else {
            leadingMargin = 0
        }
        // Left to right, the label ends at the margin's inner edge: blockMargin 40, width 30 and x
        // 0 give 10. Right to left, the expression reduces to x minus the width.
        val textX = if (dir > 0) (x + (dir * blockMargin)) - measureText else blockMargin - measureText + (dir * blockMargin + x)
        canvas.drawText(
            str,
            textX.toFloat(),
            baseline.toFloat(),
            paint
        )
    }
}
