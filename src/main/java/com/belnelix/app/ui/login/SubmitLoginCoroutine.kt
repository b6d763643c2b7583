/*
 * Signs a user in with an email and its one-time code, and publishes the result to the view
 * model's UI state. It gathers the device id, language, device model and push token, and sends one
 * sign-in request. It then saves the tokens and the user before it emits LoginSuccessState and
 * starts push-token sync in a separate coroutine. A failure at any step ends in showError, which
 * maps the device-limit code to DeviceLimitState and every other failure to an Error state.
 */
package com.belnelix.app.ui.login

import android.os.Build
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.data.repository.SignInRequest
import com.belnelix.app.direct.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.belnelix.app.core.LocalizedStrings

class SubmitLoginCoroutine(
    private val model: EmailLoginViewModel,
    private val email: String,
    private val code: String,
) {
    suspend fun run() {
        try {
            val deviceUuid = model.deviceUuidProvider.getOrCreateDeviceId()
            // first() reads the language setting's current value once instead of keeping a
            // collection open.
            val appLanguage = model.settingsRepository.appLanguageFlow().first()
            // SYSTEM defers to the device locale, so a German locale sends "de"; any other choice
            // sends its own code.
            val language =
                if (appLanguage == com.belnelix.app.data.repository.AppLanguage.SYSTEM) {
                    java.util.Locale.getDefault().language
                } else {
                    appLanguage.code
                }
            val deviceName = Build.MODEL
            val pushToken = model.pushTokenSyncManager.getPushTokenForSignIn()

            val result =
                model.userRepository
                    .signIn(
                        SignInRequest(
                            provider = "email",
                            email = email,
                            emailCode = code,
                            deviceUuid = deviceUuid,
                            deviceName = deviceName,
                            deviceSysType = 4,
                            language = language,
                            pushToken = pushToken,
                        ),
                    ).getOrElse {
                        showError(it)
                        // getOrElse is inline, so this return leaves run itself and skips every
                        // save and success step below.
                        return
                    }
            val token = result.accessToken
            val userId = result.userId
            // A reply that lacks either the token or the user id is rejected before anything is
            // stored, and its Error uses the default toast display.
            if (token == null || userId == null) {
                model._uiState.value =
                    EmailLoginUiState.Error(
                        LocalizedStrings.getString(model.context, R.string.email_login_response_abnormal),
                        null,
                    )
                return
            }
            model.userPreferencesDataStore.saveLoginTokens(token, result.refreshToken)
            model.userRepository.saveSignInUser(result, deviceUuid)
            // Success is published only after both saves have finished.
            model._uiState.value = LoginSuccessState
            // Launched and not awaited, so run returns without waiting for the push-token sync.
            model.viewModelScope.launch {
                PushTokenSyncCoroutine(model).run()
            }
        } catch (e: Exception) {
            showError(e)
        }
    }

    private fun showError(e: Throwable) {
        val api = e as? ApiException
        // The server refuses one more device for this account: the device-limit notice instead of a toast.
        if (api?.errorCode == DeviceLimitDialogFragment.ERROR_CODE) {
            model._uiState.value = DeviceLimitState(e.message.orEmpty())
            return
        }
        model._uiState.value =
            EmailLoginUiState.Error(
                message =
                    e.message
                        ?: LocalizedStrings.getString(model.context, R.string.email_login_failed),
                errCode = api?.errCode,
                displayType = api?.displayType ?: "toast",
                title = api?.title,
            )
    }
}
