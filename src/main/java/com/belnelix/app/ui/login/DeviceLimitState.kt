package com.belnelix.app.ui.login

/** Sign-in refused because the account is at its most devices; [message] is the server's notice. */
class DeviceLimitState(val message: String) : EmailLoginUiState()
