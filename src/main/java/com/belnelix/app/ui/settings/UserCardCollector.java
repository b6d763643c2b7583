/*
 * Consumes the login-state flow and keeps the settings screen's guest sign-in card, user greeting
 * and loading dialog in step with it. Each emission must be IdleState or one of Loading, LoggedIn
 * or Error. Any other type throws NoWhenBranchMatchedException in the first pass. The loading
 * dialog is created lazily on the fragment and reused across emissions. A successful login also
 * clears the fragment's dialog field and calls forceRefresh on the settings view model.
 */
package com.belnelix.app.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.binding.RowBinding;
import app.ui.binding.TrialCard;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.binding.GuestCardBounded;
import com.belnelix.app.ui.dialog.LoadingDialog;
import com.belnelix.app.ui.login.LoginViewModel;

import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Renders each login state (SettingsUiState2) in two passes. The first pass sets up the sign-in
 * card views, and the second shows, updates or closes the loading dialog.
 */
public final class UserCardCollector implements FlowCollector {
    public final SettingsFragment fragment;

    public UserCardCollector(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        SettingsUiState2 loginUiState = (SettingsUiState2) obj;
        SettingsFragment settingsFragment = this.fragment;
        RowBinding rowBinding = settingsFragment.binding;
        rowBinding.getClass();
        // The guest card is held in extraItem. Its error text, root container and sign-in button
        // are pulled out once and used by the state branches below.
        GuestCardBounded captionView = (GuestCardBounded) rowBinding.extraItem;
        TextView errorText = (TextView) captionView.getTextError();
        LinearLayout signInContainer = (LinearLayout) captionView.getRoot();
        AppCompatButton signInButton = (AppCompatButton) captionView.getBtnSignIn();
        boolean isIdle = loginUiState instanceof IdleState;
        if (isIdle) {
            // 0 is View.VISIBLE and 8 is View.GONE. Idle shows the card with an enabled button and
            // hides the error text.
            signInContainer.setVisibility(0);
            signInButton.setEnabled(true);
            signInButton.setText(settingsFragment.getString(R.string.user_card_sign_in_button));
            errorText.setVisibility(8);
        } else if (loginUiState instanceof SettingsUiState2.Loading) {
            signInContainer.setVisibility(0);
            // While loading, the button is disabled so it cannot start a second sign-in, and its
            // label changes to the signing-in text.
            signInButton.setEnabled(false);
            signInButton.setText(settingsFragment.getString(R.string.user_card_signing_in));
            errorText.setVisibility(8);
        } else if (loginUiState instanceof SettingsUiState2.LoggedIn) {
            // Once logged in, the guest card is hidden and the greeting on the captionView card is
            // formatted with the name carried by the state.
            signInContainer.setVisibility(8);
            RowBinding rowBinding2 = settingsFragment.binding;
            rowBinding2.getClass();
            ((TrialCard) rowBinding2.captionView).getTvUserName().setText(settingsFragment.getString(R.string.settings_user_greeting, ((SettingsUiState2.LoggedIn) loginUiState).getName()));
        } else {
            if (!(loginUiState instanceof SettingsUiState2.Error)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            // Error keeps the card usable and reveals the error text view. The message itself is
            // shown as a toast in the second pass.
            signInContainer.setVisibility(0);
            signInButton.setEnabled(true);
            signInButton.setText(settingsFragment.getString(R.string.user_card_sign_in_button));
            errorText.setVisibility(0);
        }
        if (loginUiState instanceof SettingsUiState2.Loading) {
            SignInStage stage = ((SettingsUiState2.Loading) loginUiState).getStage();
            String string;
            // The stage ordinal goes through SignInStageWhenMappings. FETCHING_GOOGLE_TOKEN
            // (ordinal 0) maps to 1, which picks the token message. VERIFYING_WITH_SERVER (ordinal
            // 1) maps to 2, which picks the verifying message.
            switch (SignInStageWhenMappings.$EnumSwitchMapping$0[stage.ordinal()]) {
                case 1:
                    string = settingsFragment.getString(R.string.login_loading_google_token);
                    break;
                case 2:
                    string = settingsFragment.getString(R.string.login_loading_verifying);
                    break;
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
            string.getClass();
            LoadingDialog loadingDialog = settingsFragment.loadingDialog;
            // The dialog is created on the first Loading emission and kept on the fragment. A
            // later stage change reuses it and calls show again with the new message.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(Objects.requireNonNull(settingsFragment.requireContext()));
                settingsFragment.loadingDialog = loadingDialog;
            }
            loadingDialog.show(string);
        } else if (loginUiState instanceof SettingsUiState2.LoggedIn) {
            // On success both the loading dialog and the fragment's other dialog are dismissed.
            // The dialog field is set to null whether or not one was open.
            LoadingDialog loadingDialog2 = settingsFragment.loadingDialog;
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss();
            }
            Dialog dialog = settingsFragment.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            settingsFragment.dialog = null;
            settingsFragment.getSettingsViewModel().forceRefresh();
        } else if (loginUiState instanceof SettingsUiState2.Error) {
            LoadingDialog loadingDialog3 = settingsFragment.loadingDialog;
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            // The error message uses the same centered toast layout as the settings screen's copy
            // confirmation, short and centered.
            Context requireContext = settingsFragment.requireContext();
            requireContext.getClass();
            String message = ((SettingsUiState2.Error) loginUiState).getMessage();
            message.getClass();
            View inflate = LayoutInflater.from(requireContext).inflate(R.layout.view_centered_toast, null);
            ((TextView) inflate.findViewById(R.id.toastText)).setText(message);
            Toast toast = new Toast(requireContext.getApplicationContext());
            toast.setDuration(0);
            toast.setView(inflate);
            toast.setGravity(17, 0, 0);
            toast.show();
            // Marks the error as handled on the login view model, only after the toast has been
            // shown.
            settingsFragment.getLoginViewModel().consumeLoginError();
        } else {
            // Idle only needs any leftover loading dialog closed.
            if (!isIdle) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            LoadingDialog loadingDialog4 = settingsFragment.loadingDialog;
            if (loadingDialog4 != null) {
                loadingDialog4.dismiss();
            }
        }
        return Unit.INSTANCE;
    }
}
