package com.belnelix.app.ui.dialog;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

/**
 * OptionsDialogCheckListener - A custom listener for handling checkbox interactions in {@link TranslationDialog}.
 * This listener responds to changes in the state of checkboxes (either the first or second checkbox),
 * and invokes the corresponding callback based on the action ID.
 *
 * @property actionId The ID of the action, determining which checkbox is being handled (0 for the first checkbox, 1 for the second).
 * @property dialog The {@link TranslationDialog} instance that this listener is attached to.
 */
public final class OptionsDialogCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int actionId; // The identifier of the action (0 for the first checkbox, 1 for the second)
    public final TranslationDialog dialog; // The dialog instance that this listener is associated with

    /**
     * Constructor to initialize the listener with the action ID and the associated dialog.
     *
     * @param actionId The action ID, determining which checkbox is being handled.
     * @param dialog The {@link TranslationDialog} instance to which this listener is attached.
     */
    public OptionsDialogCheckListener(TranslationDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    /**
     * Handles the checkbox state change and triggers the corresponding callback based on the action ID.
     *
     * @param buttonView The checkbox whose state was changed.
     * @param isChecked The new checked state of the checkbox (true if checked, false if unchecked).
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Id 0 only forwards the new state to onToggle. Any other id also stores it in checked and
        // refreshes the dialog.
        switch (actionId) {
            case 0:
                // First checkbox selected, perform the onToggle callback if no ignore changes
                buttonView.getClass();
                // While ignoreChanges is true, the change is dropped entirely: no callback, no
                // update to checked and no refresh.
                if (!dialog.ignoreChanges) {
                    Function1 onToggle = dialog.onToggle;
                    if (onToggle != null) {
                        onToggle.invoke(isChecked);  // Invoke the toggle callback with the checked state
                    }
                }
                break;

            default:
                // Second checkbox or others, update selection callback
                buttonView.getClass();
                if (!dialog.ignoreChanges) {
                    // checked is stored before the callback and refresh, so both see the new
                    // value.
                    dialog.checked = isChecked;  // Update the checked state of the dialog
                    Function1 onSelectionChanged = dialog.onSelectionChanged;
                    if (onSelectionChanged != null) {
                        onSelectionChanged.invoke(isChecked);  // Invoke the selection changed callback
                    }
                    // Runs even when onSelectionChanged is null.
                    dialog.refresh();  // Refresh the dialog UI to reflect changes
                }
                break;
        }
    }
}
