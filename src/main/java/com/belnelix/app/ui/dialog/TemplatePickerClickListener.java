/*
 * Handles two buttons of an ImportDialog. Kind 0 dismisses without reporting anything. Any other
 * kind reads the dialog's current TemplateChoice, passes it to resultHandler when one is set, and
 * dismisses either way.
 */
package com.belnelix.app.ui.dialog;

import android.view.View;

import com.belnelix.app.ui.main.DialogResultHandler;

public final class TemplatePickerClickListener implements View.OnClickListener {
    public final int kind;
    public final ImportDialog dialog;
    public TemplatePickerClickListener(ImportDialog importDialog, int i) {
        kind = i;
        dialog = importDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                int i = ImportDialog.FLAGS;
                dialog.currentChoice();
                dialog.dismiss();
                return;
            }
            default: {
                int i2 = ImportDialog.FLAGS;
                // The choice is read before dismissing, while the dialog still holds the user's
                // selections.
                TemplateChoice currentChoice = dialog.currentChoice();
                DialogResultHandler resultHandler = dialog.resultHandler;
                if (resultHandler != null) {
                    resultHandler.invoke(currentChoice);
                }
                dialog.dismiss();
                return;
            }
        }
    }
}
