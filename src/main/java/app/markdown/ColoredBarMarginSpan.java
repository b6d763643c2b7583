/*
 * Draws a solid colored bar of width indent in the leading margin of every line of the paragraph,
 * and reserves indent plus gap so the text starts after the gap. The paint's style and color are
 * restored after the bar is drawn.
 */
package app.markdown;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;

public final class ColoredBarMarginSpan implements LeadingMarginSpan, ParagraphStyle {

    public final int indent;

    public final int gap;

    public final int bulletColor;

    public ColoredBarMarginSpan(int indent, int gap, int bulletColor) {
        this.indent = indent;
        this.gap = gap;
        this.bulletColor = bulletColor;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        canvas.getClass();
        paint.getClass();
        Paint.Style originalStyle = paint.getStyle();

        int originalColor = paint.getColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.bulletColor);
        // Multiplying by dir makes the bar grow rightward from x for left-to-right text and
        // leftward for right-to-left text.
        canvas.drawRect(x, top, x + (this.indent * dir), bottom, paint);
        paint.setStyle(originalStyle);
        paint.setColor(originalColor);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // For example, indent 4 and gap 16 push the text 20 pixels in, leaving 16 blank pixels
        // after the bar.
        return indent + gap;
    }
}
