/*
 * Sends a "bind" verification code in the app language and clears the loading state either way. A
 * failure then shows the error, while success starts the resend countdown in a separate coroutine,
 * so this function returns without waiting for it.
 */
package com.belnelix.app.ui.identity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

suspend fun sendBindEmailCode(
    fragment: ChangeEmailFragment,
    email: String,
) {
    val viewModel = fragment.viewModel
    val language = viewModel.getAppLanguageCode()
    viewModel.sendEmailCode("bind", email, language)
        .onFailure { fragment.setLoading(false); fragment.showError(it as Exception) }.onSuccess {
            fragment.setLoading(false)
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                resendCountdownCoroutine(fragment)
            }
        }
}
