/*
 * Recomputes the send button on every countdown emission, pairing each value with the current
 * email input.
 */
package com.belnelix.app.ui.login

internal suspend fun EmailLoginFragment.observeCountdown() {
        emailViewModel.countdownState.collect { countdown ->
            updateSendButton(
                email = emailViewModel.emailInput.value,
                countdownSeconds = countdown
            )
        }
    }
