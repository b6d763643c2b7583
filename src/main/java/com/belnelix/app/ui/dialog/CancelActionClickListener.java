/*
 * Handles a TextActionDialog's buttons. Kind 0 just dismisses. Every other kind invokes the
 * dialog's callback and then dismisses, in that order, so the dismissal happens after the callback
 * returns.
 */
package com.belnelix.app.ui.dialog;

import android.view.View;

public final class CancelActionClickListener implements View.OnClickListener {
    public final int kind;
    public final TextActionDialog action;
    public CancelActionClickListener(TextActionDialog textActionDialog, int i) {
        kind = i;
        action = textActionDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                int i = TextActionDialog.FLAGS;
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
