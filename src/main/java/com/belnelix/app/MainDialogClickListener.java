/*
 * Handles a dialog button press for MainActivity according to the index fixed at construction.
 * Index 1 clears two activity fields and asks the startup view model to retry after network
 * confirmation. Index 0 and every other index end the activity's task with finishAffinity.
 */
package com.belnelix.app;

import android.content.DialogInterface;

/**
 * Handles dialog button clicks and interactions.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int index;

    public MainDialogClickListener(MainActivity mainActivity, int index) {
        this.index = index;
        this.activity = mainActivity;
    }

    public final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the stored index picks the action; the pressed button, which, is never read.
        int index = this.index;
        MainActivity mainActivity = this.activity;
        switch (index) {
            case 0: {
                mainActivity.finishAffinity();
                break;
            }
            case 1:
                mainActivity.toolbarHost = null;
                mainActivity.startupCoordinator = null;
                mainActivity.getStartupViewModel().retryAfterNetworkConfirmation();
                break;
            default: {
                mainActivity.finishAffinity();
                break;
            }
        }
    }
}
