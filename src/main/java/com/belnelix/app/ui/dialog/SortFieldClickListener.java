/*
 * Handles the sort-field buttons of a SortOptionsDialog. Kind 0 picks CREATED_AT and any other
 * kind FILE_SIZE. Each branch derives a new SortState from the dialog's currentState through
 * switchField, passes it to onSelect, and only then dismisses. The listener therefore receives the
 * new state before the dialog closes.
 */
package com.belnelix.app.ui.dialog;

import android.view.View;

import com.belnelix.app.data.model.SortField;
import com.belnelix.app.data.model.SortState;

public final class SortFieldClickListener implements View.OnClickListener {
    public final int kind;
    public final SortOptionsDialog dialog;
    public SortFieldClickListener(SortOptionsDialog sortOptionsDialog, int i) {
        kind = i;
        dialog = sortOptionsDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                SortState switchField = dialog.currentState.switchField(SortField.CREATED_AT);
                dialog.onSelect.invoke(switchField);
                dialog.dismiss();
                return;
            }
            default: {
                SortState switchField2 = dialog.currentState.switchField(SortField.FILE_SIZE);
                dialog.onSelect.invoke(switchField2);
                dialog.dismiss();
                return;
            }
        }
    }
}
