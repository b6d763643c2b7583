/*
 * Text watcher for the template edit screen that acts only after each change, and only while the
 * fragment is not in create mode. Id 0 pushes the new text to the view model as the title, then
 * refreshes the save button; any other id only refreshes the save button. beforeTextChanged and
 * onTextChanged do nothing for any id.
 */
package com.belnelix.app.ui.summary.template;

import android.text.Editable;
import android.text.TextWatcher;

public final class TitleTextWatcher implements TextWatcher {
    public final int actionId;
    public final SummaryTemplateEditFragment fragment;

    public TitleTextWatcher(SummaryTemplateEditFragment summaryTemplateEditFragment, int i) {
        this.actionId = i;
        this.fragment = summaryTemplateEditFragment;
    }

    private final void ignoreEdit(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreReplace(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreInsert(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreDelete(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = this.actionId;
        SummaryTemplateEditFragment summaryTemplateEditFragment = this.fragment;
        switch (i) {
            case 0:
                if (!summaryTemplateEditFragment.isCreateMode) {
                    SummaryTemplateEditViewModel viewModel = summaryTemplateEditFragment.getViewModel();
                    // A null Editable becomes an empty title, so updateTitle is never handed null.
                    viewModel.updateTitle(editable != null ? editable.toString() : "");
                    // Called after updateTitle, so the button refresh comes after the view model
                    // has the new text.
                    SummaryTemplateEditFragment.updateSaveButton(summaryTemplateEditFragment);
                    return;
                }
                return;
            default:
                // Here the text is not stored; only the save button state is refreshed.
                if (!summaryTemplateEditFragment.isCreateMode) {
                    SummaryTemplateEditFragment.updateSaveButton(summaryTemplateEditFragment);
                    return;
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.actionId) {
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.actionId) {
        }
    }
}
