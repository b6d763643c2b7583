/*
 * A zero-argument callback that opens one of two fixed policy pages in WebViewActivity on behalf
 * of a ChoiceDialog. Kind 0 opens the terms-of-service page and any other kind the privacy-policy
 * page. Both branches pass the url field and the page address to createIntent, and launch from the
 * dialog's context. The callback always returns Unit, whichever page it opened.
 */
package com.belnelix.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnelix.app.ui.web.WebViewActivity;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class OpenPolicyLinkAction implements Function0 {
    public final int kind;
    public final ChoiceDialog dialog;
    public final String url;
    public OpenPolicyLinkAction(ChoiceDialog choiceDialog, String str, int i) {
        kind = i;
        dialog = choiceDialog;
        url = str;
    }

    @Override
    public final Object invoke() {
        int i = kind;
        Unit unit = Unit.INSTANCE;
        String str = url;
        ChoiceDialog choiceDialog = dialog;
        switch (i) {
            case 0: {
                int i2 = ChoiceDialog.FLAGS;
                Context context = choiceDialog.getContext();
                Context context2 = choiceDialog.getContext();
                Intent intent = WebViewActivity.Companion.createIntent(context2, str, "https://app.example/terms-of-service");
                // Starting an activity outside an activity context needs a new task.
                if (!(choiceDialog.getContext() instanceof Activity)) {
                    intent.addFlags(268435456);
                }
                // The context tested for being an Activity is the same dialog context that
                // launches, so the flag decision matches the context used.
                context.startActivity(intent);
                break;
            }
            default: {
                int i3 = ChoiceDialog.FLAGS;
                Context context3 = choiceDialog.getContext();
                Context context4 = choiceDialog.getContext();
                Intent intent2 = WebViewActivity.Companion.createIntent(context4, str, "https://app.example/privacy-policy");
                // The same new-task rule as the terms branch, applied when the dialog sits on a
                // non-activity context.
                if (!(choiceDialog.getContext() instanceof Activity)) {
                    intent2.addFlags(268435456);
                }
                context3.startActivity(intent2);
                break;
            }
        }
        return unit;
    }
}
