package com.belnelix.app.ui.recordingresult;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.WeakHashMap;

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
                WeakHashMap weakHashMap = w0.l0_2.a;
                w0.i1_2 insets = w0.e0_2.a((ConstraintLayout) fragment.contentBinding.root);
                // type mask 8 is the IME (soft keyboard)
                if (insets != null ? insets.a.o(8) : false) {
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
