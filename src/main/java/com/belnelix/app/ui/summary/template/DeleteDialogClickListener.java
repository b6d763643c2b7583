/*
 * Dialog button handler whose behavior is fixed by the action id given at construction. Id 0 asks
 * the edit fragment's view model to delete the template, and any other id pops the fragment's
 * parent back stack. The dialog and button index passed to onClick are ignored, so the same
 * listener acts alike on any button it is attached to.
 */
package com.belnelix.app.ui.summary.template;

import android.content.DialogInterface;

public final class DeleteDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final SummaryTemplateEditFragment fragment;

    public DeleteDialogClickListener(SummaryTemplateEditFragment summaryTemplateEditFragment, int i) {
        this.actionId = i;
        this.fragment = summaryTemplateEditFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.actionId;
        SummaryTemplateEditFragment summaryTemplateEditFragment = this.fragment;
        switch (i2) {
            case 0:
                SummaryTemplateEditFragment.Companion companion = SummaryTemplateEditFragment.Companion;
                summaryTemplateEditFragment.getViewModel().deleteTemplate();
                return;
            // Every id other than 0 lands here, for example 1 or -1.
            default:
                SummaryTemplateEditFragment.Companion companion2 = SummaryTemplateEditFragment.Companion;
                summaryTemplateEditFragment.getParentFragmentManager().popBackStack();
                return;
        }
    }
}
