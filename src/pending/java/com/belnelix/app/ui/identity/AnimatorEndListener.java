package com.belnelix.app.ui.identity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import collection.AnimatorMap;
import insets.InsetsAnimation;
import insets.InsetsCompat;
import transition.TransitionBase;

/**
 * Kind 0 hides two views at the end, kind 1 tracks a transition's running animators, and other
 * kinds finish an insets animation.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    /**
     * The first argument is stored as secondary and the view as primary, the reverse of parameter
     * order.
     */
    public AnimatorEndListener(Object obj, View view, int i8) {
        super();
        this.kind = i8;
        this.secondary = obj;
        this.primary = view;
    }

    public AnimatorEndListener(TransitionBase transitionBase, AnimatorMap animatorMap) {
        super();
        this.kind = 1;
        this.primary = transitionBase;
        this.secondary = animatorMap;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i8 = this.kind;
        Object obj = this.secondary;
        Object obj2 = this.primary;
        switch (i8) {
            case 0:
                animator.getClass();
                ((ConstraintLayout) obj).setVisibility(8);
                ((View) obj2).setVisibility(8);
                return;
            case 1:
                ((AnimatorMap) obj).remove(animator);
                ((TransitionBase) obj2).runningAnimators.remove(animator);
                return;
            default:
                ((InsetsAnimation) obj).impl.setFraction(1.0f);
                InsetsCompat.requestApplyInsets((View) obj2);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        int i8 = this.kind;
        Object obj2 = this.primary;
        switch (i8) {
            case 1:
                ((TransitionBase) obj2).runningAnimators.add(animator);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
