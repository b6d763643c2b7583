/*
 * Handles the system back action for RecordingResultFragment, and kind decides how much it
 * unwinds. Kind 0 first closes an open soft keyboard; on a later press it closes search and then
 * either leaves edit mode or closes the settings menu. Any other kind skips the keyboard and
 * search steps.
 */
package com.belnelix.app.ui.recordingresult;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.belnelix.app.direct.databinding.LayoutRecordingResultContentBinding;

public final class BackPressedCallback extends OnBackPressedCallback {
    public final int kind;
    public final RecordingResultFragment fragment;

    public BackPressedCallback(RecordingResultFragment fragment, int kind) {
        // Passing true enables the callback as soon as it is built, so it takes back presses from
        // then on.
        super(true);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 0:
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(fragment.getBinding().getRoot());
                // type mask 8 is the IME (soft keyboard)
                if (insets != null ? insets.isVisible(WindowInsetsCompat.Type.ime()) : false) {
                    LayoutRecordingResultContentBinding contentBinding = fragment.getBinding().recordingResult;
                    fragment.hideKeyboard(contentBinding.searchInput);
                } else {
                    fragment.hideSearch();
                    // While editing, the press asks for confirmation instead of closing the
                    // settings menu.
                    if (fragment.isEditing) {
                        fragment.confirmExitEdit();
                    } else {
                        fragment.hideSettingsMenu();
                    }
                }
                break;
            default:
                RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
                if (fragment.isEditing) {
                    fragment.confirmExitEdit();
                } else {
                    fragment.hideSettingsMenu();
                }
                break;
        }
    }
}
