/*
 * Gives every RecyclerView item the same inset, half of spacing, on all four sides, so two
 * neighbouring items end up spacing pixels apart while the list edges get only half that.
 */
package com.belnelix.app.ui.main;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int mode;
    public final int spacing;

    public SpacingItemDecoration(int spacing, int i) {
        this.mode = i;
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing2 = this.mode;
        // Calling getClass on a null reference throws NullPointerException, so these three calls
        // reject null arguments before any work; parent is not checked.
        outRect.getClass();
        view.getClass();
        state.getClass();
        // Both branches compute the same inset, so mode has no effect on the result for any value.
        switch (spacing2) {
            case 0:
                // Integer division: spacing 16 gives 8 on each side and 16 between neighbours,
                // while 15 gives 7 and only 14 between.
                int inset = spacing / 2;
                outRect.set(inset, inset, inset, inset);
                return;
            default:
                int defaultInset = spacing / 2;
                outRect.set(defaultInset, defaultInset, defaultInset, defaultInset);
        }
    }
}
