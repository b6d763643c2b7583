/*
 * Handles two switches on the general settings screen, and the action code fixed at construction
 * picks which one. Code 0 drives the transcription notification setting. Any other value drives
 * crash-report sharing. Both paths do nothing while the fragment's isUpdatingUi flag is set, so
 * switch changes made while the screen fills itself from state are not written to the view model.
 */
package com.belnelix.app.ui.settings;

import androidx.core.content.ContextCompat;
import android.os.Build;
import android.widget.CompoundButton;


public final class GeneralSettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final GeneralSettingsFragment fragment;

    public GeneralSettingsCheckListener(GeneralSettingsFragment generalSettingsFragment, int i) {
        this.action = i;
        this.fragment = generalSettingsFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.action;
        GeneralSettingsFragment generalSettingsFragment = this.fragment;
        switch (i) {
            case 0:
                compoundButton.getClass();
                if (!generalSettingsFragment.isUpdatingUi) {
                    // Turning notifications off needs no permission, so false is stored at once.
                    if (!z) {
                        generalSettingsFragment.getSettingsViewModel().setTranscriptionNotify(false);
                        return;
                    }
                    // Turning them on stores true immediately below API 33, where
                    // POST_NOTIFICATIONS is not a runtime permission, or when it is already
                    // granted (0 is PERMISSION_GRANTED).
                    if (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(generalSettingsFragment.requireContext(), "android.permission.POST_NOTIFICATIONS") == 0) {
                        generalSettingsFragment.getSettingsViewModel().setTranscriptionNotify(true);
                        return;
                    } else {
                        // Otherwise the stored setting is left unchanged and only the permission
                        // request is launched.
                        generalSettingsFragment.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                        return;
                    }
                }
                return;
            default:
                compoundButton.getClass();
                if (!generalSettingsFragment.isUpdatingUi) {
                    // Crash sharing needs no check, so the switch's new state is stored directly.
                    generalSettingsFragment.getSettingsViewModel().setShareCrash(z);
                    return;
                }
                return;
        }
    }
}
