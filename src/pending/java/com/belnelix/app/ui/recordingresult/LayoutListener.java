package com.belnelix.app.ui.recordingresult;

import android.graphics.Rect;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;

import io.sentry.android.core.internal.util.FirstDrawDoneListener;

/**
 * $kind 0 hides an empty search on RecordingResultFragment when the keyboard closes. Other kinds
 * forward the view to FirstDrawDoneListener.a.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int $kind;
    public final View $rootView;
    public final Object target;

    public LayoutListener(Object obj, View view, int i) {
        this.$kind = i;
        this.target = obj;
        this.$rootView = view;
    }

    @Override
    public final void onGlobalLayout() {
        int i = this.$kind;
        View view = this.$rootView;
        Object obj = this.target;
        switch (i) {
            case 0:
                RecordingResultFragment fragment = (RecordingResultFragment) obj;
                RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
                // Layout callbacks can arrive after detach or after the binding is cleared, so
                // both are checked.
                if (fragment.isAdded() && fragment.binding != null) {
                    Rect rect = new Rect();
                    view.getWindowVisibleDisplayFrame(rect);
                    // lastSearchIndex serves as the earlier visible height. From 1200 to 1500 the
                    // gain is 300, which exceeds 200.
                    int height = rect.height();
                    if (fragment.isSearchSuppressed) {
                        // The visible area grew by more than 200px, so the keyboard was closed
                        if (height - fragment.lastSearchIndex > 200 && fragment.isSearchVisible) {
                            l.h3 binding = fragment.binding;
                            Editable text = ((m2.a0_2) binding.f).p.getText();
                            String obj2;
                            String trimmed;
                            if (text != null && (obj2 = text.toString()) != null) {
                                trimmed = d6.l_2.V0(obj2).toString();
                            } else {
                                trimmed = null;
                            }
                            // Search is hidden only when the trimmed query is empty. A typed query
                            // keeps it open.
                            if ((trimmed == null ? "" : trimmed).length() == 0) {
                                fragment.hideSearch();
                            }
                        }
                    } else {
                        // When isSearchSuppressed is false, work is posted to the root view after
                        // 300 ms instead of acting now.
                        view.postDelayed(new androidx.activity.t_2(5, fragment, view), 300L);
                    }
                }
                return;
            default:
                FirstDrawDoneListener.a((FirstDrawDoneListener) obj, view);
                return;
        }
    }
}
