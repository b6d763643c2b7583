/*
 * Handles the two buttons of a ConfirmActionDialog. Kind 0 only dismisses it. Any other kind runs
 * the dialog's callback first and then dismisses, so the callback runs while the dialog is still
 * showing.
 */
package com.belnelix.app.ui.dialog;

import android.view.View;

public final class ActionDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final ConfirmActionDialog action;
    public ActionDialogClickListener(ConfirmActionDialog confirmActionDialog, int i) {
        kind = i;
        action = confirmActionDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                int i = ConfirmActionDialog.FLAGS;
                action.dismiss();
                return;
            }
            default: {
                action.callback.invoke();
                action.dismiss();
                return;
            }
        }
    }
}
