/*
 * Hides a ConstraintLayout and a second view once an animation ends; the constructor stores its
 * first argument as secondary and its view as primary, and every kind value takes the same path.
 */
package com.belnelix.app.ui.identity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Hides two views at the end of the animation.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public AnimatorEndListener(Object obj, View view, int i8) {
        super();
        this.kind = i8;
        this.secondary = obj;
        this.primary = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i8 = this.kind;
        Object obj = this.secondary;
        Object obj2 = this.primary;
        switch (i8) {
            default:
                // Touching the animator makes a null argument throw before any view changes; 8 is
                // View.GONE.
                animator.getClass();
                ((ConstraintLayout) obj).setVisibility(8);
                ((View) obj2).setVisibility(8);
                return;
        }
    }
}
