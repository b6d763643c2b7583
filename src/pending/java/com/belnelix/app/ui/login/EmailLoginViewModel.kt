package com.belnelix.app.ui.login

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.device.DeviceIdProvider
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.push.PushTokenSyncManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class EmailLoginViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val userPreferencesDataStore: UserPreferencesDataStore,
    private val deviceUuidProvider: DeviceIdProvider,
    private val settingsRepository: UserPreferencesRepository,
    private val pushTokenSyncManager: PushTokenSyncManager,
    @ApplicationContext private val context: Context
) : ViewModel() {


    /**
     * Written by the fragment's text watchers on every change and read when building requests and
     * button state.
     */
    val emailInput = MutableStateFlow("")
    val codeInput = MutableStateFlow("")

    // Countdown state for UI binding
    private val _countdownState = MutableStateFlow(0)
    val countdownState: StateFlow<Int> = _countdownState.asStateFlow()

    private val _uiState = MutableStateFlow<EmailLoginUiState>(EmailLoginUiState.None)
    val uiState: StateFlow<EmailLoginUiState> = _uiState.asStateFlow()

    private var countdownJob: Job? = null


    private fun startCountdown() {
        // Cancelling first means a resend restarts from 60 instead of running two loops that each
        // decrement.
        countdownJob?.cancel()
        // Counts down once per second, so 60 reaches 0 after about 60 seconds.
        _countdownState.value = 60
        countdownJob = viewModelScope.launch {
            while (_countdownState.value > 0) {
                delay(1000)
                // coerceAtLeast keeps the value from going below zero.
                _countdownState.value = (_countdownState.value - 1).coerceAtLeast(0)
            }
        }
    }

    fun consumeUiState() {
        _uiState.value = EmailLoginUiState.None
    }

    /**
     * Execute email verification code sign-in.
     */
    fun loginWithEmail(email: String, code: String) {
        // While a login is in flight, further taps are ignored.
        if (_uiState.value is EmailLoginUiState.ShowLoading) return
        _uiState.value = EmailLoginUiState.ShowLoading

        viewModelScope.launch {
            runCatching {
                val uiState = userRepository.loginWithEmail(code, email)
                return@runCatching when {
                    uiState is RegistrationStatus -> {
                        // When the result is not CarefullyData, defaults are used.
                        val carefullyData = uiState as? CarefullyData ?: CarefullyData()
                        val hasAgreed = carefullyData.hasAgreedPrivacy
                        val hasMarketingOptIn = carefullyData.isMarketingOptIn
                        // Without privacy agreement, loading is hidden and no navigation is
                        // published.
                        if (!hasAgreed) {
                            EmailLoginUiState.HideLoading
                        } else {
                            userPreferencesDataStore.setHasAgreedPrivacy(true)
                            userPreferencesDataStore.setIsMarketingOptIn(hasMarketingOptIn)
                            if (hasMarketingOptIn) {
                                pushTokenSyncManager.onUserAgreedMarketing()
                            }
                            EmailLoginUiState.NavigateTo("dashboard")
                        }
                    }
                    uiState is LoginStatus && !uiState.isSuccess -> {
                        val loginData = uiState as? LoginData
                        // equals on a null errorCode returns false, so a missing LoginData falls
                        // to the toast branch.
                        if (loginData?.errorCode.equals("regualr-user-reach-max-device-count")) {
                            EmailLoginUiState.NavigateTo("dashboard")
                        } else {
                            makeToast(loginData?.message.orEmpty())
                            EmailLoginUiState.HideLoading
                        }
                    }
                    else -> EmailLoginUiState.NavigateTo("dashboard")
                }
            }.fold(
                onSuccess = { _uiState.value = it },
                onFailure = { exception ->
                    if (exception is MachineVerificationException) {
                        _uiState.value = EmailLoginUiState.NavigateTo("dashboard")
                    } else {
                        makeToast(exception.message.orEmpty())
                        _uiState.value = EmailLoginUiState.HideLoading
                    }
                }
            )
        }
    }

    /**
     * Send login email verification code
     */
    fun sendCode(email: String) {
        // A second send request while one is pending is ignored.
        if (_uiState.value is EmailLoginUiState.ShowLoadingSendCode) return
        _uiState.value = EmailLoginUiState.ShowLoadingSendCode

        viewModelScope.launch {
            userRepository.sendLoginCode(email)
                .onSuccess {
                    // The countdown starts before SendCodeSuccess is published, so the fragment's
                    // button update already sees a nonzero countdown.
                    startCountdown()
                    _uiState.value = EmailLoginUiState.SendCodeSuccess
                }
                .onFailure {
                    makeToast(it.message.orEmpty())
                    _uiState.value = EmailLoginUiState.ShowError(it.message)
                }
        }
    }

}
