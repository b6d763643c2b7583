package com.belnelix.app.ui.dialog;

import android.view.View;

/**
 * MultiActionClickListener - A custom on-click listener for actions in the {@link MultiActionDialog}.
 * This listener handles click events for multiple actions (e.g., "First", "Second", "Third", and "Cancel").
 * When a button is clicked, it dismisses the dialog and triggers the corresponding action callback.
 *
 * @property actionId The ID of the action to perform: 0 for first, 1 for second, 2 for third, and other values for cancel.
 * @property dialog The {@link MultiActionDialog} instance that this listener is attached to.
 */
public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * 0, 1 and 2 pick the three actions; any other value, negative included, behaves as cancel.
     */
    public final int actionId;  // ID of the action to perform
    public final MultiActionDialog dialog;  // The dialog the listener is attached to

    /**
     * Constructor to initialize the listener with the action ID and the associated dialog.
     *
     * @param actionId The action ID, determining which callback to trigger (0 = first action, 1 = second action, etc.).
     * @param dialog The {@link MultiActionDialog} instance that this listener is attached to.
     */
    public MultiActionClickListener(MultiActionDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    /**
     * Handles the click event for the button.
     * Depending on the `actionId`, this method will dismiss the dialog and trigger the appropriate callback.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // Every branch dismisses before invoking, so each callback runs with the dialog already
        // closed.
        switch (actionId) {
            case 0:
                // First action
                dialog.dismiss();  // Dismiss the dialog
                dialog.onFirstAction.invoke();  // Invoke the first action callback
                break;
            case 1:
                // Second action
                dialog.dismiss();  // Dismiss the dialog
                dialog.onSecondAction.invoke();  // Invoke the second action callback
                break;
            case 2:
                // Third action
                dialog.dismiss();  // Dismiss the dialog
                dialog.onThirdAction.invoke();  // Invoke the third action callback
                break;
            // Ids outside 0 to 2 only close the dialog, so a new action needs its own case above.
            default:
                // Cancel action
                dialog.dismiss();  // Dismiss the dialog
                break;
        }
    }
}
