/*
 * Handles the buttons of an ActionDialog. Kind 0 closes it without side effects. Any other kind
 * calls the dialog's callback and then closes it, so the action happens only on that button.
 */
package com.belnelix.app.ui.dialog;

import android.view.View;

public final class ConfirmDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final ActionDialog dialog;
    public ConfirmDialogClickListener(ActionDialog actionDialog, int i) {
        kind = i;
        dialog = actionDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                int i = ActionDialog.FLAGS;
                dialog.dismiss();
                return;
            }
            default: {
                dialog.callback.invoke();
                dialog.dismiss();
                return;
            }
        }
    }
}
