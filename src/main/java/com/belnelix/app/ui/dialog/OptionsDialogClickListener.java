package com.belnelix.app.ui.dialog;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * OptionsDialogClickListener - A custom on-click listener for options in the {@link TranslationDialog}.
 * This listener handles click events for the various actions in the dialog, including toggling options and cancel actions.
 * When an option is clicked, it triggers the corresponding callback and dismisses the dialog.
 *
 * @property actionId The ID of the action to perform: 0 for cancel, 1 for first action, 2 for second action, etc.
 * @property dialog The {@link TranslationDialog} instance that this listener is attached to.
 */
public final class OptionsDialogClickListener implements View.OnClickListener {

    /**
     * Id 4 toggles and leaves the dialog open. Ids 5 to 7 map to the fourth to sixth actions, and
     * every other id, 8 and negatives included, maps to the seventh.
     */
    public final int actionId; // ID of the action to perform (0 for cancel, 1-7 for different actions)
    public final TranslationDialog dialog; // The dialog to which this listener is attached

    /**
     * Constructor to initialize the listener with the action ID and the associated dialog.
     *
     * @param actionId The action ID (0 = cancel, 1-7 for different actions).
     * @param dialog The {@link TranslationDialog} instance to which this listener is attached.
     */
    public OptionsDialogClickListener(TranslationDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    /**
     * Handles click events for various actions in the dialog.
     * Invokes the corresponding callback for the action ID and dismisses the dialog.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // Each action branch dismisses before its optional callback, so the dialog closes even
        // when that callback is null.
        switch (actionId) {
            case 0: // Cancel action
                dialog.dismiss(); // Dismiss the dialog
                break;

            case 1: // First action
                dialog.dismiss(); // Dismiss the dialog
                Function0 firstAction = dialog.onFirstAction;
                if (firstAction != null) {
                    firstAction.invoke(); // Invoke the first action callback
                }
                break;

            case 2: // Second action
                dialog.dismiss(); // Dismiss the dialog
                Function0 secondAction = dialog.onSecondAction;
                if (secondAction != null) {
                    secondAction.invoke(); // Invoke the second action callback
                }
                break;

            case 3: // Third action
                dialog.dismiss(); // Dismiss the dialog
                Function0 thirdAction = dialog.onThirdAction;
                if (thirdAction != null) {
                    thirdAction.invoke(); // Invoke the third action callback
                }
                break;

            // This is the only branch that does not dismiss, so repeated taps keep flipping the
            // state.
            case 4: // Toggle the dialog's enabled state
                // The field flips first, so applyEnabled and the callback both receive the new
                // value. For example, enabled false becomes true, and both then see true.
                dialog.enabled = !dialog.enabled; // Toggle the enabled status
                dialog.applyEnabled(dialog.enabled); // Apply the new enabled status
                Function1 toggleCallback = dialog.onEnabledChanged;
                if (toggleCallback != null) {
                    toggleCallback.invoke(dialog.enabled); // Invoke the enabled change callback
                }
                break;

            case 5: // Fourth action
                dialog.dismiss(); // Dismiss the dialog
                Function0 fourthAction = dialog.onFourthAction;
                if (fourthAction != null) {
                    fourthAction.invoke(); // Invoke the fourth action callback
                }
                break;

            case 6: // Fifth action
                dialog.dismiss(); // Dismiss the dialog
                Function0 fifthAction = dialog.onFifthAction;
                if (fifthAction != null) {
                    fifthAction.invoke(); // Invoke the fifth action callback
                }
                break;

            case 7: // Sixth action
                dialog.dismiss(); // Dismiss the dialog
                Function0 sixthAction = dialog.onSixthAction;
                if (sixthAction != null) {
                    sixthAction.invoke(); // Invoke the sixth action callback
                }
                break;

            // Reached by any id not matched above, including negative ones.
            default: // Seventh action
                dialog.dismiss(); // Dismiss the dialog
                Function0 seventhAction = dialog.onSeventhAction;
                if (seventhAction != null) {
                    seventhAction.invoke(); // Invoke the seventh action callback
                }
                break;
        }
    }
}
