/*
 * Maps each LoginUiState from the email view model onto the views: error label visibility, input
 * enabling and button state. Sending and Logging lock the inputs and both buttons. Idle, Sent and
 * Error re-enable the inputs and recompute the buttons from current values. Success hides the
 * keyboard and hands the user to the host activity.
 */
package com.belnelix.app.ui.login

import android.view.View
import com.belnelix.app.direct.R

internal suspend fun EmailLoginFragment.observeUiState() {
        emailViewModel.uiState.collect { state ->
            when (state) {
                is LoginUiState.Idle -> {
                    binding.tvError.visibility = View.GONE
                    setInputsEnabled(true)
                    updateLoginButton(
                        code = emailViewModel.codeInput.value,
                        state = state
                    )
                }

                is LoginUiState.Sending -> {
                    // Both buttons are disabled directly rather than through the update helpers,
                    // so a request in flight can't be sent again.
                    binding.tvError.visibility = View.GONE
                    setInputsEnabled(false)
                    binding.btnSendCode.isEnabled = false
                    binding.btnLogin.isEnabled = false
                }

                is LoginUiState.Sent -> {
                    binding.tvError.visibility = View.GONE
                    setInputsEnabled(true)
                    // Focus moves to the code field once a code has been sent.
                    binding.etCode.requestFocus()
                    // The countdown comes from the Sent state itself here, not from the
                    // countdownState flow.
                    updateSendButton(
                        email = emailViewModel.emailInput.value,
                        countdownSeconds = state.countdownSeconds
                    )
                    updateLoginButton(
                        code = emailViewModel.codeInput.value,
                        state = state
                    )
                }

                is LoginUiState.Logging -> {
                    binding.tvError.visibility = View.GONE
                    setInputsEnabled(false)
                    binding.btnSendCode.isEnabled = false
                    binding.btnLogin.isEnabled = false
                }

                is LoginUiState.Error -> {
                    setInputsEnabled(true)
                    binding.tvError.visibility = View.VISIBLE
                    // The send button goes back to its default label.
                    binding.btnSendCode.text = getString(R.string.login_send_code)
                    // The raw message is passed through getErrorMessage before it is shown.
                    binding.tvError.text = getErrorMessage(state.message)
                    updateLoginButton(
                        code = emailViewModel.codeInput.value,
                        state = state
                    )
                }

                is LoginUiState.Success -> {
                    binding.tvError.visibility = View.GONE
                    // as? yields null when the host doesn't implement LoginEventDispatcher; then
                    // success only hides the keyboard.
                    hideKeyboard()
                    (activity as? LoginEventDispatcher)?.onUserLoggedIn(state.user)
                }
            }
        }
    }
