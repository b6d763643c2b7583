/*
 * Collects the email login UI state flow and drives the fragment from it. Each state sets the
 * send-code spinner and the general loading indicator. Success marks the host activity's result as
 * OK and navigates back. A device-limit state opens a dialog carrying the server message. Errors
 * go either to the fragment's error display or to a centered toast. After a device-limit or error
 * state has been shown, the collector calls consumeUiState on the view model.
 */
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
        // Verifying only turns on the send-code spinner and leaves the general loading indicator
        // unchanged.
        if (verifying) {
            emailLoginFragment.setSendCodeLoading(true);
        } else if (emailLoginUiState instanceof CodeSentState) {
            emailLoginFragment.setSendCodeLoading(false);
            emailLoginFragment.setLoadingState(false);
        } else if (emailLoginUiState instanceof LoadingState) {
            emailLoginFragment.setSendCodeLoading(false);
            emailLoginFragment.setLoadingState(true);
        } else if (emailLoginUiState instanceof LoginSuccessState) {
            // Only the general loading indicator is reset here; the send-code spinner keeps
            // whatever the previous state set.
            emailLoginFragment.setLoadingState(false);
            // The host reports success to its caller (a pending purchase resumes on RESULT_OK).
            emailLoginFragment.requireActivity().setResult(android.app.Activity.RESULT_OK);
            emailLoginFragment.goBack();
        } else if (emailLoginUiState instanceof DeviceLimitState) {
            emailLoginFragment.setSendCodeLoading(false);
            emailLoginFragment.setLoadingState(false);
            // The server's notice goes into the device-limit dialog (its err_message argument).
            DeviceLimitDialogFragment dialog = new DeviceLimitDialogFragment();
            android.os.Bundle args = new android.os.Bundle();
            args.putString("err_message", ((DeviceLimitState) emailLoginUiState).getMessage());
            dialog.setArguments(args);
            dialog.show(emailLoginFragment.getChildFragmentManager(), "DeviceLimitDialogFragment");
            // The state is consumed only after the dialog has been handed to the child fragment
            // manager.
            emailLoginFragment.getEmailViewModel().consumeUiState();
        } else if (emailLoginUiState instanceof EmailLoginUiState.Error) {
            emailLoginFragment.setSendCodeLoading(false);
            emailLoginFragment.setLoadingState(false);
            EmailLoginUiState.Error error = (EmailLoginUiState.Error) emailLoginUiState;
            String str = error.getMessage();
            Integer num = error.getErrCode();
            // The presence of an error code chooses the path. With a code, the message, code,
            // display type and title are wrapped in an ApiException for showError. Without one,
            // only the message is toasted. For example, an Error with errCode 401 goes to
            // showError, while one whose errCode is null goes to the toast.
            ApiException apiException = num != null ? new ApiException(str, num.intValue(), error.getDisplayType(), error.getTitle()) : null;
            if (apiException != null) {
                emailLoginFragment.showError(apiException);
            } else {
                // Centered toast showing the plain error message
                Context context = emailLoginFragment.requireContext();
                View view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
                ((TextView) view.findViewById(R.id.toastText)).setText(str);
                Toast toast = new Toast(context.getApplicationContext());
                // Duration 0 is Toast.LENGTH_SHORT, and gravity 17 is Gravity.CENTER with zero x
                // and y offsets.
                toast.setDuration(0);
                toast.setView(view);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
            // Consumed on both paths, after the message has been shown.
            emailLoginFragment.getEmailViewModel().consumeUiState();
        } else {
            // Any state not matched above must be InitialState. Any other subtype throws
            // NoWhenBranchMatchedException, the same as an exhaustive Kotlin when.
            if (!(emailLoginUiState instanceof InitialState)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            emailLoginFragment.setLoadingState(false);
        }
        return Unit.INSTANCE;
    }
}
