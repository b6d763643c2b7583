package com.belnelix.app.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelix.app.data.repository.ApiException;
import com.belnelix.app.direct.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Maps each email login state to the fragment's send-code and login loading flags, plus
 * navigation.
 */
public final class LoginEventCollector implements FlowCollector {
    public final EmailLoginFragment fragment;

    public LoginEventCollector(EmailLoginFragment emailLoginFragment) {
        this.fragment = emailLoginFragment;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        EmailLoginUiState emailLoginUiState = (EmailLoginUiState) obj;
        boolean verifying = emailLoginUiState instanceof VerifyingState;
        EmailLoginFragment emailLoginFragment = this.fragment;
        if (verifying) {
            // Verifying sets only the send-code loading flag. The login loading flag keeps its
            // current value.
            EmailLoginFragment.access$setSendCodeLoading(emailLoginFragment, true);
        } else if (emailLoginUiState instanceof CodeSentState) {
            EmailLoginFragment.access$setSendCodeLoading(emailLoginFragment, false);
            EmailLoginFragment.access$setLoadingState(emailLoginFragment, false);
        } else if (emailLoginUiState instanceof LoadingState) {
            EmailLoginFragment.access$setSendCodeLoading(emailLoginFragment, false);
            EmailLoginFragment.access$setLoadingState(emailLoginFragment, true);
        } else if (emailLoginUiState instanceof LoginSuccessState) {
            // The loading flag is cleared before the fragment leaves the screen.
            EmailLoginFragment.access$setLoadingState(emailLoginFragment, false);
            emailLoginFragment.goBack();
        } else if (emailLoginUiState instanceof EmailLoginUiState.Error) {
            EmailLoginFragment.access$setSendCodeLoading(emailLoginFragment, false);
            EmailLoginFragment.access$setLoadingState(emailLoginFragment, false);
            EmailLoginUiState.Error error = (EmailLoginUiState.Error) emailLoginUiState;
            String str = error.message;
            Integer num = error.errCode;
            // Only errors that carry an errCode become an ApiException for showError. Message-only
            // errors fall back to a toast.
            ApiException apiException = num != null ? new ApiException(str, num.intValue(), error.displayType, error.title) : null;
            if (apiException != null) {
                emailLoginFragment.showError(apiException);
            } else {
                // Centered toast showing the plain error message
                Context context = emailLoginFragment.requireContext();
                View view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
                ((TextView) view.findViewById(R.id.toastText)).setText(str);
                Toast toast = new Toast(context.getApplicationContext());
                // 0 is Toast.LENGTH_SHORT.
                toast.setDuration(0);
                toast.setView(view);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
            // Reached after either display path, so the error state is consumed whether or not it
            // had a code.
            emailLoginFragment.getEmailViewModel().consumeUiState();
        } else {
            // Any state outside the known set returns null instead of Unit.
            if (!(emailLoginUiState instanceof InitialState)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            EmailLoginFragment.access$setLoadingState(emailLoginFragment, false);
        }
        return Unit.INSTANCE;
    }
}
