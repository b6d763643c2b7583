package com.belnelix.app.ui.recordingresult;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import databinding.AudioTranscribeBinding;

/**
 * The callback is enabled from construction. Kind 0 also handles the search keyboard; any other
 * kind handles only edit mode and the settings menu.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final int kind;
    public final RecordingResultFragment fragment;

    public BackPressedCallback(RecordingResultFragment fragment, int kind) {
        super(true);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 0:
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets((ConstraintLayout) fragment.contentBinding.root);
                // type mask 8 is the IME (soft keyboard)
                if (insets != null ? insets.isVisible(WindowInsetsCompat.Type.ime()) : false) {
                    AudioTranscribeBinding contentBinding = (AudioTranscribeBinding) fragment.contentBinding.viewBinding;
                    fragment.hideKeyboard(contentBinding.searchEditText);
                } else {
                    // Search closes before the edit or menu handling, so one press does both.
                    fragment.hideSearch();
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
