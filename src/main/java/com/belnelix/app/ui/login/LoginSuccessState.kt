/*
 * Singleton state published after the sign-in tokens and user data are saved.
 */
package com.belnelix.app.ui.login

object LoginSuccessState : EmailLoginUiState()
