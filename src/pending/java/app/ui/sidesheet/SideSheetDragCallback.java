/*
 * Edge-specific geometry for a side sheet. Mode 0 works against the left edge, left margins and
 * view coordinates; any other mode mirrors each calculation for the right edge. Values from the
 * behavior's fields are turned into margins, positions, slide fractions, settle choices and fling
 * tests, so callers never branch on the side.
 */
package app.ui.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

import app.core.ErrorBodyParser;

public final class SideSheetDragCallback extends ErrorBodyParser {
    public final SideSheetBehavior behavior;
    public final int mode;

    public SideSheetDragCallback(SideSheetBehavior sideSheetBehavior, int mode) {
        this.mode = mode;
        this.behavior = sideSheetBehavior;
    }

    @Override
    public final boolean isPastThreshold(View view, float velocity) {
        switch (this.mode) {
            case 0:
                // Projects the edge by velocity scaled by behavior.k and tests its distance from
                // zero; for example, left -100, velocity 200 and k 0.5 give 0, which is not past
                // 0.5.
                return Math.abs((velocity * this.behavior.k) + ((float) view.getLeft())) > 0.5f;
            default:
                return Math.abs((velocity * this.behavior.k) + ((float) view.getRight())) > 0.5f;
        }
    }

    @Override
    public final void applyMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int margin) {
        switch (this.mode) {
            case 0:
                marginLayoutParams.leftMargin = margin;
                return;
            default:
                marginLayoutParams.rightMargin = margin;
                return;
        }
    }

    @Override
    public final void applySlideMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int position, int margin) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        switch (this.mode) {
            case 0:
                // Mode 0 applies the given margin only while position is at most behavior.m. The
                // other mode ignores the margin argument and uses m minus position; for example, m
                // 1080 and position 900 give 180.
                if (position <= sideSheetBehavior.m) {
                    marginLayoutParams.leftMargin = margin;
                    return;
                }
                return;
            default:
                int edge = sideSheetBehavior.m;
                if (position <= edge) {
                    marginLayoutParams.rightMargin = edge - position;
                    return;
                }
                return;
        }
    }

    @Override
    public final int getMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        switch (this.mode) {
            case 0:
                return marginLayoutParams.leftMargin;
            default:
                return marginLayoutParams.rightMargin;
        }
    }

    @Override
    public final float calculateFraction(int position) {
        switch (this.mode) {
            case 0:
                int hiddenPosition = getHiddenPosition();
                // Gives 0 at the hidden position and 1 when expanded; for example, hidden -300,
                // expanded 0 and position -150 give 0.5. If the two positions are equal, float
                // division yields infinity or NaN instead of throwing.
                return ((float) (position - hiddenPosition)) / ((float) (getExpandedPosition() - hiddenPosition));
            default:
                int expandedPosition = getExpandedPosition();
                SideSheetBehavior sideSheetBehavior = this.behavior;
                // Mirrored: position m gives 0 and the expanded position gives 1; for example, m
                // 1080, expanded 780 and position 930 give 0.5.
                return ((float) (sideSheetBehavior.m - position)) / ((float) (sideSheetBehavior.m - expandedPosition));
        }
    }

    @Override
    public final int getCurrentMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        switch (this.mode) {
            case 0:
                return marginLayoutParams.leftMargin;
            default:
                return marginLayoutParams.rightMargin;
        }
    }

    @Override
    public final int getExpandedPosition() {
        switch (this.mode) {
            case 0:
                // Clamped at 0, so the expanded position is never negative.
                return Math.max(0, this.behavior.o + this.behavior.n);
            default:
                SideSheetBehavior sideSheetBehavior = this.behavior;
                // For example, m 1080, l 300 and o 0 give 780.
                return Math.max(0, (sideSheetBehavior.m - sideSheetBehavior.l) - sideSheetBehavior.o);
        }
    }

    @Override
    public final int getHiddenPosition() {
        switch (this.mode) {
            case 0:
                SideSheetBehavior sideSheetBehavior = this.behavior;
                // The negated sum places the sheet wholly before the left edge; for example, l 300
                // and o 0 give -300.
                return (-sideSheetBehavior.l) - sideSheetBehavior.o;
            default:
                return this.behavior.m;
        }
    }

    @Override
    public final int getOffset() {
        switch (this.mode) {
            case 0:
                return this.behavior.o;
            default:
                return this.behavior.m;
        }
    }

    @Override
    public final int getCollapsedPosition() {
        switch (this.mode) {
            case 0:
                return -this.behavior.l;
            default:
                // In the mirrored mode, collapsed and expanded positions are the same.
                return getExpandedPosition();
        }
    }

    @Override
    public final int getEdgeOffset(View view) {
        switch (this.mode) {
            case 0:
                return view.getRight() + this.behavior.o;
            default:
                return view.getLeft() - this.behavior.o;
        }
    }

    @Override
    public final int getParentEdge(CoordinatorLayout coordinatorLayout) {
        switch (this.mode) {
            case 0:
                return coordinatorLayout.getLeft();
            default:
                return coordinatorLayout.getRight();
        }
    }

    @Override
    public final int getDirection() {
        switch (this.mode) {
            case 0:
                // Mode 0 reports 1 and every other mode reports 0.
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public final boolean isSwipeDirection(float velocity) {
        switch (this.mode) {
            case 0:
                // A swipe counts toward positive x in mode 0 and toward negative x otherwise.
                return velocity > 0.0f;
            default:
                return velocity < 0.0f;
        }
    }

    @Override
    public final boolean shouldSettleToEnd(View view) {
        switch (this.mode) {
            case 0:
                // Mode 0 compares the view's right edge with half of expanded minus hidden; for
                // example, 0 and -300 give 150. The other mode tests whether the left edge is past
                // the midpoint of m and the expanded position, for example (1080 + 780) / 2 = 930.
                return view.getRight() < (getExpandedPosition() - getHiddenPosition()) / 2;
            default:
                return view.getLeft() > (this.behavior.m + getExpandedPosition()) / 2;
        }
    }

    @Override
    public final boolean isFlingVelocity(float velocityX, float velocityY) {
        float abs;
        int threshold;
        switch (this.mode) {
            case 0:
                abs = Math.abs(velocityX);
                threshold = 500;
                break;
            default:
                abs = Math.abs(velocityX);
                threshold = 500;
                break;
        }
        // Both modes apply one test: horizontal speed above 500 that also exceeds the vertical
        // speed. For example, (800, 300) passes and (800, 900) fails.
        return abs > ((float) threshold) && Math.abs(velocityX) > Math.abs(velocityY);
    }
}
