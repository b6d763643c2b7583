package com.belnelix.app.ui.login

/**
 * Stateless object; there are no fields to copy or compare.
 */
object VerifyingState : EmailLoginUiState()
