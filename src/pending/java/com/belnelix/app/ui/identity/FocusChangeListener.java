/*
 * Validates an email field when it loses focus: non-empty text that fails the email check shows an
 * error view, while empty or valid text, and any gain of focus, hides it. Kind 0 reads
 * ChangeEmailFragment's emailInput and tests it with ChangeEmailFragment.isValidEmail; other kinds
 * read the email view model's input, test it against Patterns.EMAIL_ADDRESS and toggle
 * messageView.
 */
package com.belnelix.app.ui.identity;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.binding.ContentBinding;
import app.ui.binding.PlayerLayoutBinding;
import com.belnelix.app.ui.login.EmailLoginFragment;

/**
 * Kind 0 targets ChangeEmailFragment, and any other kind EmailLoginFragment.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeListener(Object obj, int i8) {
        this.kind = i8;
        this.target = obj;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                ChangeEmailFragment changeEmailFragment = (ChangeEmailFragment) this.target;
                PlayerLayoutBinding playerLayoutBinding = changeEmailFragment.binding;
                if (!hasFocus) {
                    // getClass() on the binding throws NullPointerException if the binding is
                    // null, before any view is touched.
                    playerLayoutBinding.getClass();
                    String obj = ((EditText) playerLayoutBinding.emailInput).getText().toString();
                    // For example, text abc fails validation and shows emailError (0 is
                    // View.VISIBLE); an empty field hides it, so clearing the field never leaves
                    // this error visible.
                    if (obj.length() > 0 && !ChangeEmailFragment.isValidEmail(obj)) {
                        PlayerLayoutBinding playerLayoutBinding2 = changeEmailFragment.binding;
                        playerLayoutBinding2.getClass();
                        ((TextView) playerLayoutBinding2.emailError).setVisibility(0);
                        return;
                    } else {
                        PlayerLayoutBinding playerLayoutBinding3 = changeEmailFragment.binding;
                        playerLayoutBinding3.getClass();
                        ((TextView) playerLayoutBinding3.emailError).setVisibility(8);
                        return;
                    }
                }
                // Focus gained: the error is hidden regardless of the current text.
                playerLayoutBinding.getClass();
                ((TextView) playerLayoutBinding.emailError).setVisibility(8);
                return;
            default:
                EmailLoginFragment emailLoginFragment = (EmailLoginFragment) this.target;
                if (!hasFocus) {
                    // The value must be a non-null String, since length() is called on it straight
                    // away.
                    String str = (String) emailLoginFragment.getEmailViewModel().getEmailInput().getValue();
                    // validEmail already requires non-empty text, so for an empty string both
                    // checks are false and messageView is set to GONE.
                    boolean validEmail = str.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(str).matches();
                    if (str.length() > 0 && !validEmail) {
                        ContentBinding contentBinding = emailLoginFragment.binding;
                        contentBinding.getClass();
                        contentBinding.messageView.setVisibility(0);
                        return;
                    } else {
                        ContentBinding contentBinding2 = emailLoginFragment.binding;
                        contentBinding2.getClass();
                        contentBinding2.messageView.setVisibility(8);
                        return;
                    }
                }
                ContentBinding contentBinding3 = emailLoginFragment.binding;
                contentBinding3.getClass();
                contentBinding3.messageView.setVisibility(8);
                return;
        }
    }
}
