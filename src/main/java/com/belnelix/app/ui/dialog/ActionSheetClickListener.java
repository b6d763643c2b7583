package com.belnelix.app.ui.dialog;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * ActionSheetClickListener - A custom on-click listener for actions within the {@link ActionSheet}.
 * This listener handles clicks on the action buttons (First Action, Second Action, Third Action, Fourth Action),
 * dismisses the action sheet, and triggers the corresponding callback.
 *
 * @property actionId The ID of the action, determining which action to perform (0 = first, 1 = second, etc.).
 * @property sheet The {@link ActionSheet} instance that this listener is attached to.
 */
public final class ActionSheetClickListener implements View.OnClickListener {

    /**
     * 0, 1 and 2 select the first three actions. Any other value, negative included, selects the
     * fourth.
     */
    public final int actionId;             // The action ID (0 for first action, 1 for second, etc.)
    public final ActionSheet sheet;        // The ActionSheet instance to which this listener is attached

    /**
     * Constructor to initialize the listener with the action ID and the associated ActionSheet.
     *
     * @param actionId The action ID, determining which action to perform.
     * @param sheet The {@link ActionSheet} instance to which this listener is attached.
     */
    public ActionSheetClickListener(ActionSheet sheet, int actionId) {
        this.actionId = actionId;
        this.sheet = sheet;
    }

    /**
     * Handles click events for the various actions in the sheet.
     * Dismisses the {@link ActionSheet} and invokes the corresponding callback based on the action ID.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // Every branch dismisses before looking at its callback, so the sheet closes even when
        // that callback is null.
        switch (actionId) {
            case 0:
                // First action
                sheet.dismiss();  // Dismiss the ActionSheet
                // Callbacks here are optional. A null one is skipped, and the click then only
                // closes the sheet.
                Function0 firstAction = sheet.onFirstAction;
                if (firstAction != null) {
                    firstAction.invoke();  // Invoke the first action callback
                }
                break;

            case 1:
                // Second action
                sheet.dismiss();  // Dismiss the ActionSheet
                Function0 secondAction = sheet.onSecondAction;
                if (secondAction != null) {
                    secondAction.invoke();  // Invoke the second action callback
                }
                break;

            case 2:
                // Third action
                sheet.dismiss();  // Dismiss the ActionSheet
                Function0 thirdAction = sheet.onThirdAction;
                if (thirdAction != null) {
                    thirdAction.invoke();  // Invoke the third action callback
                }
                break;

            // Every id other than 0 to 2 lands here, not only 3.
            default:
                // Fourth action (default case)
                sheet.dismiss();  // Dismiss the ActionSheet
                Function0 fourthAction = sheet.onFourthAction;
                if (fourthAction != null) {
                    fourthAction.invoke();  // Invoke the fourth action callback
                }
                break;
        }
    }
}
