/*
 * Collects the login view model's SettingsUiState2 flow for the email login fragment and mirrors
 * it in a loading dialog. Loading shows the dialog with a stage-specific message. LoggedIn hides
 * it and navigates back. Error hides it, shows a centered toast and has the view model consume the
 * error. Idle only hides it. The dialog is created on the first Loading state and stored on the
 * fragment, so every later state reuses that instance.
 */
package com.belnelix.app.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.dialog.LoadingDialog;
import com.belnelix.app.ui.settings.IdleState;
import com.belnelix.app.ui.settings.SettingsUiState2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class LoginUiStateCollector implements FlowCollector {
    public final EmailLoginFragment fragment;

    public LoginUiStateCollector(EmailLoginFragment emailLoginFragment) {
        this.fragment = emailLoginFragment;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        String string;
        SettingsUiState2 settingsUiState = (SettingsUiState2) obj;
        boolean loading = settingsUiState instanceof SettingsUiState2.Loading;
        EmailLoginFragment emailLoginFragment = this.fragment;
        if (loading) {
            SettingsUiState2.Loading loadingState = (SettingsUiState2.Loading) settingsUiState;
            // The stage's ordinal picks the message: 0 uses login_loading_google_token and 1 uses
            // login_loading_verifying. Any other ordinal throws, so each added stage needs its own
            // branch here.
            int ordinal = loadingState.getStage().ordinal();
            if (ordinal == 0) {
                string = emailLoginFragment.getString(R.string.login_loading_google_token);
            } else {
                if (ordinal != 1) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                string = emailLoginFragment.getString(R.string.login_loading_verifying);
            }
            // Built once with the fragment's context and kept on the fragment, so the other
            // branches can hide the same dialog.
            if (emailLoginFragment.loadingDialog == null) {
                emailLoginFragment.loadingDialog = new LoadingDialog(emailLoginFragment.requireContext());
            }
            LoadingDialog loadingDialog = emailLoginFragment.loadingDialog;
            if (loadingDialog != null) {
                loadingDialog.showLoading(string);
            }
        } else if (settingsUiState instanceof SettingsUiState2.LoggedIn) {
            // If no Loading state has been shown yet, there is no dialog and the hide is skipped.
            LoadingDialog loadingDialog = emailLoginFragment.loadingDialog;
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
            }
            emailLoginFragment.goBack();
        } else if (settingsUiState instanceof SettingsUiState2.Error) {
            LoadingDialog loadingDialog = emailLoginFragment.loadingDialog;
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
            }
            // Centered toast showing the login error
            Context context = emailLoginFragment.requireContext();
            String message = ((SettingsUiState2.Error) settingsUiState).getMessage();
            View view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
            ((TextView) view.findViewById(R.id.toastText)).setText(message);
            Toast toast = new Toast(context.getApplicationContext());
            // Duration 0 is Toast.LENGTH_SHORT, and gravity 17 centers the toast with no offset.
            toast.setDuration(0);
            toast.setView(view);
            toast.setGravity(17, 0, 0);
            toast.show();
            // The error is consumed only after the toast has been shown.
            emailLoginFragment.getLoginViewModel().consumeLoginError();
        } else {
            // Idle is the only remaining expected state; any other subtype throws
            // NoWhenBranchMatchedException.
            if (!(settingsUiState instanceof IdleState)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            LoadingDialog loadingDialog = emailLoginFragment.loadingDialog;
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
            }
        }
        return Unit.INSTANCE;
    }
}
