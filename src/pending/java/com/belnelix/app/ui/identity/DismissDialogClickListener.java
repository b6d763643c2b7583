package com.belnelix.app.ui.identity;

import android.content.DialogInterface;

import com.belnelix.app.ui.payment.PricingActivity;
import com.belnelix.app.ui.recordingresult.RecordingResultFragment;

/**
 * Every kind only dismisses the dialog. Kinds 1 and 2 first read a static of another class, which
 * can trigger that class's initialization.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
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
                int stableFlags = PricingActivity.stableFlags;
                dialogInterface.dismiss();
                return;
            case 2:
                RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
