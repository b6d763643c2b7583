package com.belnelix.app.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

import com.belnelix.app.data.local.database.TranscriptionMethod;

/**
 * LocalMethodClickListener - A custom on-click listener for local transcription method selection within the {@link TranscriptionMethodSelector}.
 * This listener handles click events when the user selects the local transcription method and can dismiss the popup window.
 *
 * @property shouldDismiss Whether the popup window should be dismissed when the listener is triggered.
 * @property popupWindow The popup window associated with the listener, which is dismissed if the method is selected.
 * @property localOnly If true, the method is only used locally, and no external callback is triggered.
 * @property selector The {@link TranscriptionMethodSelector} instance to notify of the method selection.
 */
public final class LocalMethodClickListener implements View.OnClickListener {

    public final boolean shouldDismiss;          // Whether the popup window should be dismissed
    public final PopupWindow popupWindow;        // The popup window associated with the selection
    public final boolean localOnly;              // If true, only the local method is used without notifying external callbacks
    public final TranscriptionMethodSelector selector;  // The selector to notify about the selected method

    /**
     * Constructor to initialize the click listener with necessary dependencies.
     *
     * @param shouldDismiss Whether the popup window should be dismissed when the listener is triggered.
     * @param popupWindow The popup window to be dismissed if the method is selected.
     * @param localOnly Whether the method should be used only locally.
     * @param selector The {@link TranscriptionMethodSelector} that will be notified of the selection.
     */
    public LocalMethodClickListener(boolean shouldDismiss, PopupWindow popupWindow, boolean localOnly, TranscriptionMethodSelector selector) {
        this.shouldDismiss = shouldDismiss;
        this.popupWindow = popupWindow;
        this.localOnly = localOnly;
        this.selector = selector;
    }

    /**
     * Handles the click event for the local method selection.
     * If `shouldDismiss` is true, the popup window is dismissed.
     * If `localOnly` is false, the {@link TranscriptionMethod.LOCAL} method is selected and communicated to the selector.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // With shouldDismiss false the click has no effect at all: the popup stays open and the
        // selector is not told.
        if (shouldDismiss) {
            // Dismiss the popup window if shouldDismiss is true
            popupWindow.dismiss();

            // If not local-only mode, select the LOCAL method and notify the selector
            if (!localOnly) {
                selector.onMethodSelected.invoke(TranscriptionMethod.LOCAL);
            }
        }
    }
}
