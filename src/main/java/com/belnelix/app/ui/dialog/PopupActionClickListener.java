package com.belnelix.app.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupActionClickListener - A custom on-click listener for popup window actions such as "Bound" or "Unbind".
 * This listener dismisses the associated popup window and triggers a specific action based on the binding state.
 *
 * @property popupWindow The popup window that will be dismissed on click.
 * @property state The current binding state that determines whether to trigger the "onBound" or "onUnbound" action.
 * @property mode Determines which callback to invoke: 0 for "onBound" and other values for "onUnbound".
 */
public final class PopupActionClickListener implements View.OnClickListener {

    public final PopupWindow popupWindow;      // The popup window to dismiss
    public final BindingState state;           // The binding state tracking whether the entity is bound or not
    public final int mode;                     // Mode to determine which action to trigger (0 = onBound, other = onUnbound)

    /**
     * Constructor to initialize the click listener with the popup window, binding state, and mode.
     *
     * @param popupWindow The popup window to dismiss when the button is clicked.
     * @param state The binding state that determines the action to perform.
     * @param mode The mode to determine which action to trigger: 0 for "onBound", other values for "onUnbound".
     */
    public PopupActionClickListener(PopupWindow popupWindow, BindingState state, int mode) {
        this.mode = mode;
        this.popupWindow = popupWindow;
        this.state = state;
    }

    /**
     * Handles the click event for the popup window action.
     * Dismisses the popup window and triggers the appropriate callback based on the mode and binding state.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // Dismissal comes first and ignores mode and state, so a click always closes the popup
        // even when no callback runs.
        popupWindow.dismiss();  // Dismiss the popup window
        switch (mode) {
            // Mode and state must agree. Mode 0 does nothing while unbound, and any other mode
            // does nothing while bound.
            case 0:
                // If mode is 0, trigger the "onBound" action if the entity is bound
                if (state.bound) {
                    state.onBound.invoke();
                }
                break;
            default:
                // If mode is not 0 (default case), trigger the "onUnbound" action if the entity is not bound
                if (!state.bound) {
                    state.onUnbound.invoke();
                }
                break;
        }
    }
}
