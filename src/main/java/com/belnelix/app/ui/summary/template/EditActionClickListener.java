/*
 * Click handler for the template edit screen that picks one of three actions by the id fixed at
 * construction. Id 0 opens an icon picker sheet seeded with the current edit state's icon and
 * color, and routes the picked pair back to the view model. Id 1 hands off to the fragment's own
 * back handling. Any other id shows a delete confirmation dialog whose positive button chains to
 * DeleteDialogClickListener with id 0, so confirming deletes the template.
 */
package com.belnelix.app.ui.summary.template;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.belnelix.app.direct.R;

public final class EditActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final SummaryTemplateEditFragment fragment;

    public EditActionClickListener(SummaryTemplateEditFragment summaryTemplateEditFragment, int i) {
        this.actionId = i;
        this.fragment = summaryTemplateEditFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        SummaryTemplateEditFragment summaryTemplateEditFragment = this.fragment;
        switch (i) {
            case 0:
                SummaryTemplateEditFragment.Companion companion = SummaryTemplateEditFragment.Companion;
                // The edit state's current value must be non-null, or reading its icon on the next
                // line throws a NullPointerException.
                SummaryTemplateEditViewModel.EditState editState = (SummaryTemplateEditViewModel.EditState) summaryTemplateEditFragment.getViewModel().getEditState().getValue();
                IconPickerBottomSheet.Companion companion2 = IconPickerBottomSheet.Companion;
                String str = editState.icon;
                String str2 = editState.iconColor;
                companion2.getClass();
                IconPickerBottomSheet iconPickerBottomSheet = new IconPickerBottomSheet();
                Bundle bundle = new Bundle();
                bundle.putString("icon", str);
                bundle.putString("color", str2);
                iconPickerBottomSheet.setArguments(bundle);
                // Runs when the user picks an icon; it writes the chosen icon and color through
                // the view model and returns Unit, as the Kotlin function type expects.
                iconPickerBottomSheet.repository = (icon, color) -> { summaryTemplateEditFragment.getViewModel().updateIcon(icon, color); return kotlin.Unit.INSTANCE; };
                // Shown on the parent fragment manager under the tag icon_picker.
                iconPickerBottomSheet.show(summaryTemplateEditFragment.getParentFragmentManager(), "icon_picker");
                return;
            case 1:
                SummaryTemplateEditFragment.Companion companion3 = SummaryTemplateEditFragment.Companion;
                summaryTemplateEditFragment.handleBack();
                return;
            default:
                SummaryTemplateEditFragment.Companion companion4 = SummaryTemplateEditFragment.Companion;
                AlertDialog.Builder builder = new AlertDialog.Builder(summaryTemplateEditFragment.requireContext());
                builder.setTitle(R.string.template_delete_confirm_title);
                String string = summaryTemplateEditFragment.getString(R.string.template_delete_confirm_message);
                builder.setMessage(string);
                // Cancel has no listener, so it only dismisses the dialog.
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.template_delete_confirm_action, new DeleteDialogClickListener(summaryTemplateEditFragment, 0));
                // Despite its name this holds the positive button, fetched after show() because
                // the buttons exist only once the dialog is shown; if getButton returns null, the
                // default color stays.
                TextView titleView = builder.show().getButton(DialogInterface.BUTTON_POSITIVE);
                if (titleView != null) {
                    // 0xFFFF0000: opaque red
                    titleView.setTextColor(-65536);
                    return;
                }
                return;
        }
    }
}
