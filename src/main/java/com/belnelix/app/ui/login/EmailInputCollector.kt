/*
 * Mirrors the view model's email input into etEmail, writing only on a real difference, then
 * recomputes the send button with the current countdown.
 */
package com.belnelix.app.ui.login

internal suspend fun EmailLoginFragment.observeEmailInput() {
        emailViewModel.emailInput.collect { email ->
            if (binding.etEmail.text.toString() != email) {
                binding.etEmail.setText(email)
            }
            updateSendButton(email, emailViewModel.countdownState.value)
        }
    }
