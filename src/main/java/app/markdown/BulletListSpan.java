/*
 * Draws a filled round bullet in the leading margin of a list item. The theme's block margin sets
 * the indent, and the bullet size comes from the text height. Only the first line of the paragraph
 * where this span starts gets a bullet. A Paint and a RectF are kept as fields and reused, so
 * drawing allocates nothing.
 */
package app.markdown;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.LeadingMarginUtils;

public final class BulletListSpan implements LeadingMarginSpan {
    public final MarkwonTheme theme;
    public final int level;

    public final Paint paint;
    public final RectF bounds;

    public BulletListSpan(MarkwonTheme theme, int level) {
        this.theme = theme;
        this.level = level;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return theme.getBlockMargin();
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Wrapped lines and lines where this span does not start are skipped, so an item spanning
        // several lines gets a single bullet.
        if (first && LeadingMarginUtils.selfStart(start, text, this)) {

            final Paint paint = this.paint;
            // Copies the incoming paint into the private one before styling, so the caller's paint
            // p is left unchanged.
            paint.set(p);
            theme.applyListItemStyle(paint);
            paint.setStyle(Paint.Style.FILL);

            final int blockMargin = theme.getBlockMargin();
            // The line height is rounded before the theme sizes the bullet; for example, descent 5
            // and ascent -15 give 20.5, passed as 20.
            final int bulletWidth = theme.getBulletWidth((int) (paint.descent() - paint.ascent() + .5F));

            // place in the center
            int left;
            // Left-to-right text centres the bullet in the margin after x; for example, x 0,
            // margin 40 and bullet 10 give left 15. For right-to-left text, x is the right edge,
            // so the margin is subtracted first.
            if (dir > 0) {
                left = x + (blockMargin - bulletWidth) / 2;
            } else {
                left = x - blockMargin + (blockMargin - bulletWidth) / 2;
            }

            // (descent + ascent) / 2 is the offset from the baseline to the middle of the glyphs;
            // subtracting half the bullet centres the circle on that middle.
            final int top2 = baseline + ((int) (((paint.descent() + paint.ascent()) / 2F) + .5F)) - bulletWidth / 2;

            final RectF bounds = this.bounds;
            bounds.set(left, top2, left + bulletWidth, top2 + bulletWidth);
            canvas.drawOval(bounds, paint);
        }
    }
}
