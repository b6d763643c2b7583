/*
 * One collector class serves three flows of the email login fragment, chosen by the action index.
 * Actions 0 and 1 only refresh the login buttons. Any other action receives a count of remaining
 * seconds and updates the title view. While seconds remain, the title shows the countdown, is
 * disabled and is recolored. At zero or below it shows the send-code text again and the buttons
 * are refreshed.
 */
package com.belnelix.app.ui.login;

import com.belnelix.app.direct.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class EmailLoginResendCollector implements FlowCollector {
    // Selects which flow of the fragment this collector handles
    public final int action;
    public final EmailLoginFragment fragment;

    public EmailLoginResendCollector(EmailLoginFragment emailLoginFragment, int i) {
        this.action = i;
        this.fragment = emailLoginFragment;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        EmailLoginFragment emailLoginFragment = this.fragment;
        switch (this.action) {
            case 0:
                emailLoginFragment.updateLoginButtons();
                return unit;
            case 1:
                emailLoginFragment.updateLoginButtons();
                return unit;
            default:
                // Remaining seconds until a new code may be requested
                int intValue = ((Number) obj).intValue();
                // For 30 the title shows email_login_resend_countdown formatted with 30 and is
                // disabled. For 0 or any negative value the send-code text is restored instead.
                if (intValue > 0) {
                    emailLoginFragment.binding.titleView.setText(emailLoginFragment.getString(R.string.email_login_resend_countdown, new Integer(intValue)));
                    emailLoginFragment.binding.titleView.setEnabled(false);
                    // A fixed ARGB text color marks the title while the countdown runs.
                    emailLoginFragment.binding.titleView.setTextColor(-8355712);
                } else {
                    emailLoginFragment.binding.titleView.setText(emailLoginFragment.getString(R.string.email_login_send_code));
                    emailLoginFragment.updateLoginButtons();
                }
                return unit;
        }
    }
}
