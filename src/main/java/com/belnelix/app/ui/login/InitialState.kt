/*
 * Payload-free singleton case of the sealed email-login UI state.
 */
package com.belnelix.app.ui.login

object InitialState : EmailLoginUiState()
