/*
 * Checked-change listener with three roles chosen by kind. Kinds 0 and 1 drive two mutually
 * exclusive ExportDialog options, showTimeline and noSegment: checking one clears the other, then
 * syncCheckboxes updates the views. Any other kind forwards the event, with the same button and
 * state, to the listener held in the Chip's n field, when one is set.
 */
package com.belnelix.app.ui.dialog;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback listener;
    public CheckedChangeListener(KeyEvent.Callback callback, int i) {
        kind = i;
        listener = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (kind) {
            case 0: {
                ExportDialog exportDialog = (ExportDialog) listener;
                int i = ExportDialog.INITIAL_INDEX;
                // Changes that arrive while updatingChecks is true are dropped without touching
                // either flag. Otherwise, checking the timeline while noSegment is on leaves
                // showTimeline true and noSegment false.
                if (!exportDialog.updatingChecks) {
                    exportDialog.showTimeline = z;
                    if (z && exportDialog.noSegment) {
                        exportDialog.noSegment = false;
                    }
                    exportDialog.syncCheckboxes();
                    return;
                }
                return;
            }
            case 1: {
                ExportDialog exportDialog2 = (ExportDialog) listener;
                int i2 = ExportDialog.INITIAL_INDEX;
                if (!exportDialog2.updatingChecks) {
                    exportDialog2.noSegment = z;
                    // Unchecking never changes the other flag; only checking clears it.
                    if (z && exportDialog2.showTimeline) {
                        exportDialog2.showTimeline = false;
                    }
                    exportDialog2.syncCheckboxes();
                    return;
                }
                return;
            }
            default: {
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = ((Chip) listener).n;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                    return;
                }
                return;
            }
        }
    }
}
