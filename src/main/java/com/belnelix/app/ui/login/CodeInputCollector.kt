/*
 * Mirrors the view model's code input into etCode, writing only when the text differs so setText
 * doesn't reset the cursor or re-fire text listeners, then recomputes the login button.
 */
package com.belnelix.app.ui.login

internal suspend fun EmailLoginFragment.observeCodeInput() {
        emailViewModel.codeInput.collect { code ->
            if (binding.etCode.text.toString() != code) {
                binding.etCode.setText(code)
            }
            updateLoginButton(code, emailViewModel.uiState.value)
        }
    }
