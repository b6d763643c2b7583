/*
 * Singleton state published once the server accepts a login-code request.
 */
package com.belnelix.app.ui.login

object CodeSentState : EmailLoginUiState()
