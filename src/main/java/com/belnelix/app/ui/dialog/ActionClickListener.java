package com.belnelix.app.ui.dialog;

import android.view.View;

/**
 * ActionClickListener - A class that handles click events for dialog actions.
 * This class is used to provide on-click functionality for {@link ChoiceDialog} actions.
 *
 * @property actionId An identifier for the action (0 = left/cancel, 1 = right/confirm).
 * @property dialog The {@link ChoiceDialog} instance associated with the action.
 */
public final class ActionClickListener implements View.OnClickListener {
    // The identifier for the action (0 = left/cancel, 1 = right/confirm)
    public final int actionId;

    // The ChoiceDialog associated with the action
    public final ChoiceDialog dialog;

    /**
     * Constructor to initialize the click listener with action identifier and dialog instance.
     *
     * @param actionId The identifier for the action (0 = left/cancel, 1 = right/confirm).
     * @param dialog The ChoiceDialog instance to associate with the action.
     */
    public ActionClickListener(ChoiceDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    /**
     * Handles the click event for the action button.
     * Depending on the action identifier, it dismisses or confirms the dialog.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // Switch based on actionId to handle the appropriate action
        switch (actionId) {
            // Only 0 and 1 have fixed meanings; every other id falls to the default branch, which
            // runs onSelectAction and then closes the dialog.
            case 0:
                // Left action (cancel), dismiss the dialog
                dialog.dismiss();
                break;
            // This branch never dismisses, so the dialog stays open after confirm unless onConfirm
            // closes it.
            case 1:
                // Right action (confirm), perform the onConfirm callback without dismissing
                dialog.onConfirm.invoke();
                break;
            default:
                // Third action (select), perform the onSelectAction callback and dismiss the dialog
                dialog.onSelectAction.invoke();
                // Unlike cancel, the callback runs before dismiss, so it sees the dialog still
                // showing.
                dialog.dismiss();
                break;
        }
    }
}
