/*
 * Copies edits from the login screen's input fields into the email view model. With action 0 each
 * change goes to the email input holder, and with any other action to the code input holder. Only
 * onTextChanged acts. It converts the field's whole current text with String.valueOf before
 * storing it.
 */
package com.belnelix.app.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

public final class LoginInputTextWatcher implements TextWatcher {
    // 0 watches the email field, anything else the code field
    public final int action;
    public final EmailLoginFragment fragment;

    public LoginInputTextWatcher(EmailLoginFragment emailLoginFragment, int i) {
        this.action = i;
        this.fragment = emailLoginFragment;
    }

    private final void handleEditable(Editable editable) {
    }

    private final void handleEditableAlt(Editable editable) {
    }

    private final void handleTextRange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void handleTextRangeAlt(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int action = this.action;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int action = this.action;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        EmailLoginFragment emailLoginFragment = this.fragment;
        switch (this.action) {
            case 0:
                // Writing on every change keeps the holder in step with the field.
                // EmailLoginClickListener reads the holder when sending a code or logging in.
                emailLoginFragment.getEmailViewModel().getEmailInput().setValue(String.valueOf(charSequence));
                return;
            default:
                emailLoginFragment.getEmailViewModel().getCodeInput().setValue(String.valueOf(charSequence));
                return;
        }
    }
}
