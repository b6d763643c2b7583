/*
 * Closed set of email-login UI states; Error carries a message, an optional code and display
 * hints.
 */
package com.belnelix.app.ui.login

sealed class EmailLoginUiState {
    data class Error(
        val message: String,
        val errCode: Int?,
        val displayType: String = "toast",
        val title: String? = null
    ) : EmailLoginUiState()
}
