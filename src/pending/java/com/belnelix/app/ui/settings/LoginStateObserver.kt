package com.belnelix.app.ui.settings

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Collects the login state of the login view model and forwards each value to the
 * settings screen.
 */
internal class LoginStateObserver(
    private val fragment: SettingsFragment
) {
    fun run() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed; call only once
        // the view exists.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val loginViewModel = fragment.loginViewModel.value
                loginViewModel.loginState.collect { loginState ->
                    fragment.updateCloudSyncUser(loginState, fragment.mainConsolePreferences)
                }
            }
        }
    }
}
