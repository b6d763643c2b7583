/*
 * Maps the stored user, emitted as a flow of UserEntity, onto the login view model's login state.
 * A user becomes LoggedIn with its id, email and display name, and null becomes Idle. While the
 * current state is Loading every emission is ignored, so a sign-in in progress keeps its Loading
 * state.
 */
package com.belnelix.app.ui.login;

import com.belnelix.app.data.local.database.UserEntity;
import com.belnelix.app.ui.settings.IdleState;
import com.belnelix.app.ui.settings.SettingsUiState2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class UserEntityCollector implements FlowCollector {
    public final LoginViewModel loginViewModel;

    public UserEntityCollector(LoginViewModel loginViewModel) {
        this.loginViewModel = loginViewModel;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        SettingsUiState2 settingsUiState;
        UserEntity userEntity = (UserEntity) obj;
        LoginViewModel loginViewModel = this.loginViewModel;
        // A login in progress is not overridden by the stored user
        if (loginViewModel._loginState.getValue() instanceof SettingsUiState2.Loading) {
            return Unit.INSTANCE;
        }
        MutableStateFlow mutableStateFlow = loginViewModel._loginState;
        if (userEntity != null) {
            String id = userEntity.getId();
            String email = userEntity.getEmail();
            // A missing email becomes an empty string, so LoggedIn always receives a non-null
            // email.
            if (email == null) {
                email = "";
            }
            String userName = userEntity.getUserName();
            // A missing user name falls back to the email and then to empty. For example, a user
            // with no name and email x is shown as x, and one with neither is shown as an empty
            // string.
            if (userName == null) {
                String fallbackEmail = userEntity.getEmail();
                if (fallbackEmail == null) {
                    fallbackEmail = "";
                }
                userName = fallbackEmail;
            }
            // The fourth LoggedIn argument is always null from this path.
            settingsUiState = new SettingsUiState2.LoggedIn(id, email, userName, null);
        } else {
            settingsUiState = IdleState.INSTANCE;
        }
        mutableStateFlow.setValue(settingsUiState);
        return Unit.INSTANCE;
    }
}
