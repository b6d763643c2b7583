/*
 * Routes clicks from the email login screen to the fragment using the action index fixed at
 * construction. Action 0 navigates back, 1 requests a verification code, and 2 submits email and
 * code. Any other value starts Google sign-in through the fragment's result launcher. Email and
 * code are read from the email view model's input holders, which LoginInputTextWatcher fills as
 * the user types. Nothing is sent unless the email passes the fragment's validity check.
 */
package com.belnelix.app.ui.login;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class EmailLoginClickListener implements View.OnClickListener {
    // Selects which button of the fragment this listener serves
    public final int action;
    public final EmailLoginFragment fragment;

    public EmailLoginClickListener(EmailLoginFragment emailLoginFragment, int i) {
        this.action = i;
        this.fragment = emailLoginFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EmailLoginFragment emailLoginFragment = this.fragment;
        switch (this.action) {
            case 0:
                emailLoginFragment.goBack();
                return;
            case 1: {
                String email = (String) emailLoginFragment.getEmailViewModel().getEmailInput().getValue();
                if (EmailLoginFragment.isValidEmail(email)) {
                    emailLoginFragment.getEmailViewModel().sendCode(email);
                }
                return;
            }
            case 2: {
                String email = (String) emailLoginFragment.getEmailViewModel().getEmailInput().getValue();
                String code = (String) emailLoginFragment.getEmailViewModel().getCodeInput().getValue();
                // Any code of nonzero length is accepted here, so checking its format is left to
                // loginWithEmail.
                if (EmailLoginFragment.isValidEmail(email) && code.length() > 0) {
                    emailLoginFragment.getEmailViewModel().loginWithEmail(email, code);
                }
                return;
            }
            default: {
                // getActivity returns null while the fragment is detached, and in that case the
                // click is dropped instead of building the sign-in intent.
                FragmentActivity activity = emailLoginFragment.getActivity();
                if (activity != null) {
                    emailLoginFragment.resultLauncher.launch(emailLoginFragment.getLoginViewModel().getGoogleSignInIntent(activity));
                }
                return;
            }
        }
    }
}
