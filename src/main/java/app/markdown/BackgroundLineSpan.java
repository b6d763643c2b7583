/*
 * Paints a filled band of fixed height behind each line the span covers, centred between the
 * line's top and bottom. The paint's color and style are saved first and restored after drawing,
 * so later drawing with the same paint is unaffected.
 */
package app.markdown;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public final class BackgroundLineSpan implements LineBackgroundSpan {
    public final int color;
    public final float height;

    public BackgroundLineSpan(int color, float height) {
        this.color = color;
        this.height = height;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
        // Any null argument throws NullPointerException here, before the paint is changed.
        canvas.getClass();
        paint.getClass();
        text.getClass();
        int originalColor = paint.getColor();
        Paint.Style originalStyle = paint.getStyle();

        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        // For example, top 10, bottom 50 and height 20 give midpoint 30, so the band runs from 20
        // to 40 across left to right.
        float yMidPoint = (top + bottom) / 2f;
        float delta = height / 2f;
        float yStart = yMidPoint - delta;
        float yEnd = yMidPoint + delta;

        canvas.drawRect(left, yStart, right, yEnd, paint);

        paint.setColor(originalColor);
        paint.setStyle(originalStyle);
    }
}
