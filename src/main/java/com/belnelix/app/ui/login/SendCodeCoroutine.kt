/*
 * Requests a login code for one email and publishes the outcome to the view model's UI state. On
 * success the state becomes CodeSentState and the countdown starts. On failure an Error state is
 * built, and it takes its code, display type and title from the exception only when that exception
 * is an ApiException.
 */
package com.belnelix.app.ui.login

import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.direct.R
import com.belnelix.app.core.LocalizedStrings

class SendCodeCoroutine(
    private val model: EmailLoginViewModel,
    private val email: String,
) {
    suspend fun run() {
        model.userRepository
            .sendLoginCode(email)
            .onSuccess {
                model._uiState.value = CodeSentState
                model.startCountdown()
            }.onFailure { e ->
                val api = e as? ApiException
                // A failure that is not an ApiException gets a null code, toast display and no
                // title.
                model._uiState.value =
                    EmailLoginUiState.Error(
                        message =
                            e.message
                                ?: LocalizedStrings.getString(model.context, R.string.email_login_send_code_failed),
                        errCode = api?.errCode,
                        displayType = api?.displayType ?: "toast",
                        title = api?.title,
                    )
            }
    }
}
