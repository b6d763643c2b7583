package com.belnelix.app.ui.dialog;

import android.view.View;

/**
 * OptionClickListener - A custom on-click listener for options within the {@link OptionDialog}.
 * This listener handles the click events for primary and secondary actions (e.g., "Confirm" or "Cancel") and dismisses the dialog.
 *
 * @property actionId Determines which action to perform: 0 for primary action and default for secondary action.
 * @property dialog The {@link OptionDialog} instance that this listener is attached to.
 */
public final class OptionClickListener implements View.OnClickListener {

    public final int actionId;         // ID of the action (0 = primary, default = secondary)
    public final OptionDialog dialog;  // The dialog this listener is attached to

    /**
     * Constructor to initialize the listener with the action ID and the associated dialog.
     *
     * @param actionId The action ID, 0 for primary action, other values for secondary action.
     * @param dialog The {@link OptionDialog} instance that this listener is attached to.
     */
    public OptionClickListener(OptionDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    /**
     * Handles the click event for the action button.
     * Depending on the action ID, either the primary or secondary action will be triggered, and the dialog will be dismissed.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // Both branches dismiss before invoking, so each callback runs with the dialog already
        // closed.
        switch (actionId) {
            case 0:
                // Primary action (actionId = 0)
                dialog.dismiss();  // Dismiss the dialog
                dialog.onPrimaryAction.invoke();  // Invoke the primary action callback
                break;
            // Any id other than 0, not only 1, reaches the secondary callback.
            default:
                // Secondary action (default case)

                // Dismiss the dialog and invoke the secondary action callback
                dialog.dismiss();  // Dismiss the dialog
                dialog.onSecondaryAction.invoke();  // Invoke the secondary action callback
                break;
        }
    }
}
