package app.ui.sidesheet;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

import app.ui.animation.Interpolation;

/**
 * An animator update listener that moves the sheet's margin from its start value towards zero.
 */
public final class MarginAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final SideSheetBehavior sheet;
    public final ViewGroup.MarginLayoutParams params;
    public final int startMargin;
    public final View contentView;

    /**
     * Creates a new MarginAnimationListener.
     * @param sl The sheet behavior.
     * @param sidesheetParams The layout parameters whose margin is changed.
     * @param startMargin The starting margin that the animation is beginning with.
     * @param view The view laid out again on each update.
     */
    public MarginAnimationListener(SideSheetBehavior sl, ViewGroup.MarginLayoutParams sidesheetParams, int startMargin, View view) {
        sheet = sl;
        params = sidesheetParams;
        this.startMargin = startMargin;
        contentView = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        SideSheetBehavior sl = sheet;
        // Only the fraction is used, so the animator's own values don't matter; the margin runs
        // from startMargin at 0 to 0 at 1.
        float fraction2 = animator.getAnimatedFraction();
        sl.a.applyMargin(params, Interpolation.lerp(startMargin, 0, fraction2));
        // Changing layout params alone doesn't lay the view out again, so every frame requests a
        // new layout.
        contentView.requestLayout();
    }
}
