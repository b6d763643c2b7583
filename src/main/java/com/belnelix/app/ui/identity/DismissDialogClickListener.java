/*
 * Dialog button listener that closes its dialog on click.
 */
package com.belnelix.app.ui.identity;

import android.content.DialogInterface;

/**
 * Every kind only dismisses the dialog.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects a case in onClick, but cases 0, 1, 2 and the default all call dismiss, and the
     * clicked button index is never read.
     */
    public final int kind;

    public DismissDialogClickListener(int i8) {
        this.kind = i8;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i8) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
