/*
 * Sealed sign-in state: Loading at a stage (default FETCHING_GOOGLE_TOKEN), LoggedIn with a
 * profile and optional avatar URL, or Error with a message.
 */
package com.belnelix.app.ui.settings

sealed class SettingsUiState2 {
    data class Loading(val stage: SignInStage = SignInStage.FETCHING_GOOGLE_TOKEN) : SettingsUiState2()

    data class LoggedIn(
            val userId: String, val email: String, val name: String, val avatarUrl: String?,
    ) : SettingsUiState2()

    data class Error(val message: String) : SettingsUiState2()
}
