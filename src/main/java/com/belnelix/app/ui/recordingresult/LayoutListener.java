/*
 * Global layout listener that works on a RecordingResultFragment in two phases. While
 * isSearchSuppressed is false, each layout posts a task that stores the visible window height in
 * lastSearchIndex 300 ms later and sets isSearchSuppressed. After that, each layout compares the
 * current visible height with that baseline. Every step first checks that the fragment is still
 * added and has a transcript binding.
 */
package com.belnelix.app.ui.recordingresult;

import android.graphics.Rect;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Hides an empty search on RecordingResultFragment when the keyboard closes.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Only a default branch exists, so every kind value runs the same code.
     */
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
            default:
                RecordingResultFragment fragment = (RecordingResultFragment) obj;
                RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
                if (fragment.isAdded() && fragment.getTranscriptBinding() != null) {
                    Rect rect = new Rect();
                    view.getWindowVisibleDisplayFrame(rect);
                    int height = rect.height();
                    if (fragment.isSearchSuppressed) {
                        // The visible area grew by more than 200px, so the keyboard was closed
                        if (height - fragment.lastSearchIndex > 200 && fragment.isSearchVisible) {
                            Editable text = fragment.getBinding().recordingResult.searchInput.getText();
                            String obj2;
                            String trimmed;
                            if (text != null && (obj2 = text.toString()) != null) {
                                trimmed = kotlin.text.StringsKt.trim((CharSequence) obj2).toString();
                            } else {
                                trimmed = null;
                            }
                            // Example: a baseline of 1200 px and a current height of 1500 px gives
                            // 300 > 200; if the input trims to empty the search hides, while any
                            // remaining text keeps it open.
                            if ((trimmed == null ? "" : trimmed).length() == 0) {
                                fragment.hideSearch();
                            }
                        }
                    } else {
                        // The posted task checks the fragment again because it may be detached by
                        // the time the task runs.
                        view.postDelayed(() -> {
                            if (fragment.getTranscriptBinding() != null && fragment.isAdded()) {
                                Rect r = new Rect();
                                view.getWindowVisibleDisplayFrame(r);
                                fragment.lastSearchIndex = r.height();
                                fragment.isSearchSuppressed = true;
                            }
                        }, 300L);
                    }
                }
                return;
        }
    }
}
