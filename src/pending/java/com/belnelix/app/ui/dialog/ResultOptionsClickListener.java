/*
 * Click handling for ResummarizeDialog, one kind per control. Kinds 0 and 1 run the optional
 * onComplete callback and dismiss. Kinds 2 and 3 set isCloud to true or false and call
 * refreshState. Any other kind confirms. In cloud mode, confirming branches on the mode's ordinal
 * to submit, open pricing, or stay open. In local mode, it copies a download link to the clipboard
 * and shows a custom toast.
 */
package com.belnelix.app.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelix.app.data.local.database.SummaryTemplateEntity;
import com.belnelix.app.direct.R;
import com.belnelix.app.ui.payment.PricingActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ResultOptionsClickListener implements View.OnClickListener {
    public final int kind;
    public final ResummarizeDialog dialog;
    public ResultOptionsClickListener(ResummarizeDialog resummarizeDialog, int i) {
        kind = i;
        dialog = resummarizeDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Function0 benefitListener = dialog.onComplete;
                if (benefitListener != null) {
                    benefitListener.invoke();
                }
                dialog.dismiss();
                return;
            }
            case 1: {
                Function0 benefitListener2 = dialog.onComplete;
                if (benefitListener2 != null) {
                    benefitListener2.invoke();
                }
                dialog.dismiss();
                return;
            }
            case 2: {
                dialog.isCloud = true;
                dialog.refreshState();
                return;
            }
            case 3: {
                dialog.isCloud = false;
                dialog.refreshState();
                return;
            }
            default: {
                ResummarizeDialog resummarizeDialog = dialog;
                boolean z = resummarizeDialog.isCloud;
                Long templateId = null;
                if (z) {
                    // Ordinal 0 submits. Ordinal 1 opens PricingActivity and dismisses. Ordinal 2
                    // returns with the dialog still open. Any other ordinal throws
                    // NoWhenBranchMatchedException.
                    int i = resummarizeDialog.mode.ordinal();
                    if (i != 0) {
                        if (i != 1) {
                            if (i != 2) {
                                throw new kotlin.NoWhenBranchMatchedException();
                            }
                            return;
                        }
                        resummarizeDialog.getContext().startActivity(new Intent(resummarizeDialog.getContext(), PricingActivity.class));
                        resummarizeDialog.dismiss();
                        return;
                    }
                    Function1 booleanCallback = resummarizeDialog.onSubmit;
                    SummaryTemplateEntity summaryTemplateEntity = resummarizeDialog.template;
                    // onSubmit receives the chosen template's id as a Long, or null when no
                    // template is set.
                    if (summaryTemplateEntity != null) {
                        templateId = Long.valueOf(summaryTemplateEntity.getId());
                    }
                    booleanCallback.invoke(templateId);
                    dialog.dismiss();
                    return;
                }
                // Local mode: copy the Mac download link to the clipboard.
                Object systemService = resummarizeDialog.getContext().getSystemService("clipboard");
                ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("mac_download", "https://app.example/download"));
                // The toast inflates view_centered_toast and puts the copied-link message into its
                // toastText view. It is built on the application context rather than the dialog's
                // context.
                Context context3 = resummarizeDialog.getContext();
                String string = dialog.getContext().getString(R.string.recording_result_mac_link_copied);
                View inflate = LayoutInflater.from(context3).inflate(R.layout.view_centered_toast, null);
                ((TextView) inflate.findViewById(R.id.toastText)).setText(string);
                Toast toast = new Toast(context3.getApplicationContext());
                toast.setDuration(0);
                toast.setView(inflate);
                toast.setGravity(17, 0, 0);
                toast.show();
                // The local path always closes the dialog after copying the link and showing the
                // toast.
                dialog.dismiss();
                return;
            }
        }
    }
}
