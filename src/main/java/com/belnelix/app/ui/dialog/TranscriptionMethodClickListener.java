/*
 * Click handling for the transcription-method dialog, one kind per control. Kinds 0 and 1 run the
 * optional onCancel callback and dismiss. Kind 2 selects cloud and kind 3 selects local, the
 * latter only when localAvailable; each is followed by refreshState. Any other kind confirms the
 * choice. Confirming LOCAL reports it at once. Confirming CLOUD depends on the entitlement's
 * ordinal: it proceeds, redirects to pricing, or leaves the dialog open.
 */
package com.belnelix.app.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.belnelix.app.data.local.database.TranscriptionMethod;
import com.belnelix.app.ui.payment.PricingActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TranscriptionMethodClickListener implements View.OnClickListener {
    public final int kind;
    public final LanguageDialogStateB dialog;
    public TranscriptionMethodClickListener(LanguageDialogStateB languageDialogStateB, int i) {
        kind = i;
        dialog = languageDialogStateB;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Function0 benefitListener = dialog.onCancel;
                if (benefitListener != null) {
                    benefitListener.invoke();
                }
                dialog.dismiss();
                return;
            }
            case 1: {
                Function0 benefitListener2 = dialog.onCancel;
                if (benefitListener2 != null) {
                    benefitListener2.invoke();
                }
                dialog.dismiss();
                return;
            }
            case 2: {
                int i = LanguageDialogStateB.FLAGS;
                dialog.selectedMethod = TranscriptionMethod.CLOUD;
                dialog.refreshState();
                return;
            }
            case 3: {
                // When local transcription is unavailable the tap is ignored, and the previously
                // selected method stays.
                if (dialog.localAvailable) {
                    dialog.selectedMethod = TranscriptionMethod.LOCAL;
                    dialog.refreshState();
                    return;
                }
                return;
            }
            default: {
                LanguageDialogStateB languageDialogStateB = dialog;
                TranscriptionMethod selectedMethod = languageDialogStateB.selectedMethod;
                Function2 onSelect = languageDialogStateB.onSelect;
                TranscriptionMethod transcriptionMethod = TranscriptionMethod.LOCAL;
                // Local transcription skips the entitlement check entirely.
                if (selectedMethod == transcriptionMethod) {
                    onSelect.invoke(transcriptionMethod, languageDialogStateB.language);
                    languageDialogStateB.dismiss();
                    return;
                }
                // Ordinal 0 reports CLOUD with the chosen language. Ordinal 1 opens
                // PricingActivity instead of reporting. Ordinals 2 and 3 return with the dialog
                // still open and nothing reported. Any higher ordinal throws
                // NoWhenBranchMatchedException.
                int i2 = languageDialogStateB.entitlement.ordinal();
                if (i2 != 0) {
                    if (i2 != 1) {
                        if (i2 != 2 && i2 != 3) {
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        return;
                    }
                    // The pricing screen is started from the dialog's own context with a plain
                    // intent, and no selection is reported on this path.
                    languageDialogStateB.getContext().startActivity(new Intent(languageDialogStateB.getContext(), PricingActivity.class));
                    languageDialogStateB.dismiss();
                    return;
                }
                onSelect.invoke(TranscriptionMethod.CLOUD, languageDialogStateB.language);
                languageDialogStateB.dismiss();
                return;
            }
        }
    }
}
