/*
 * Initial, Loading and Unauthenticated are singletons compared by identity; Authenticated is a
 * data class, so two values with the same userId are equal.
 */
package com.belnelix.app.ui.settings

/**
 * Sign-in state as the settings screen shows it: nothing known yet, a check in progress, an active
 * user, or none. SettingsFragment hides the guest card only for [Authenticated].
 */
sealed class AuthState {
    object Initial : AuthState()
    object Loading : AuthState()
    data class Authenticated(val userId: String) : AuthState()
    object Unauthenticated : AuthState()
}
