/*
 * Text watcher for ChangeEmailFragment's input that reacts only in onTextChanged, asking the
 * fragment to refresh its button state after each edit.
 */
package com.belnelix.app.ui.identity;

import android.text.Editable;
import android.text.TextWatcher;

public final class EmailTextWatcher implements TextWatcher {
    public final int kind;
    /**
     * Handed to the static updateButtonState on every change and held for as long as this watcher
     * stays registered.
     */
    public final ChangeEmailFragment fragment;

    public EmailTextWatcher(ChangeEmailFragment changeEmailFragment, int i8) {
        this.kind = i8;
        this.fragment = changeEmailFragment;
    }

    private final void afterEditInternal(Editable editable) {
    }

    private final void beforeEditInternal(Editable editable) {
    }

    private final void textChangedInternal(int i8, int i9, int i10, CharSequence charSequence) {
    }

    private final void textChangedSecondary(int i8, int i9, int i10, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // No cases, so every kind ignores this callback, as does beforeTextChanged.
        switch (this.kind) {
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i8, int i9, int i10) {
        switch (this.kind) {
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i8, int i9, int i10) {
        // Both branches make the same call, so kind makes no difference here.
        switch (this.kind) {
            case 0:
                ChangeEmailFragment.updateButtonState(this.fragment);
                return;
            default:
                ChangeEmailFragment.updateButtonState(this.fragment);
                return;
        }
    }
}
