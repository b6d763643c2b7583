/*
 * Holds the email sign-in screen's typed email and code, a resend countdown and one UI state,
 * which EmailLoginFragment writes and collects. Sign-in and send-code requests each set a busy
 * state first, then run their work in viewModelScope through a helper object given this view
 * model. The countdown runs from 60 down to 0 in its own job.
 */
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
    internal val userRepository: UserRepository,
    internal val userPreferencesDataStore: UserPreferencesDataStore,
    internal val deviceUuidProvider: DeviceIdProvider,
    internal val settingsRepository: UserPreferencesRepository,
    internal val pushTokenSyncManager: PushTokenSyncManager,
    @ApplicationContext internal val context: Context
) : ViewModel() {


    val emailInput = MutableStateFlow("")
    val codeInput = MutableStateFlow("")

    // Countdown state for UI binding
    private val _countdownState = MutableStateFlow(0)
    val countdownState: StateFlow<Int> = _countdownState.asStateFlow()

    internal val _uiState = MutableStateFlow<EmailLoginUiState>(InitialState)
    val uiState: StateFlow<EmailLoginUiState> = _uiState.asStateFlow()

    private var countdownJob: Job? = null


    internal fun startCountdown() {
        // Cancelling the old job first keeps two loops from each taking a second per tick; a
        // restart at 23 goes straight back to 60.
        countdownJob?.cancel()
        _countdownState.value = 60
        countdownJob = viewModelScope.launch {
            while (_countdownState.value > 0) {
                delay(1000)
                _countdownState.value = (_countdownState.value - 1).coerceAtLeast(0)
            }
        }
    }

    /**
     * Since a StateFlow hands its latest value to each new collector, resetting here keeps a
     * handled result from being shown again when the fragment restarts collecting.
     */
    fun consumeUiState() {
        _uiState.value = InitialState
    }

    /**
     * Execute email verification code sign-in.
     */
    fun loginWithEmail(email: String, code: String) {
        // A second tap while a sign-in is pending returns here without launching another request.
        if (_uiState.value is LoadingState) return
        _uiState.value = LoadingState

        viewModelScope.launch {
            SubmitLoginCoroutine(this@EmailLoginViewModel, email, code).run()
        }
    }

    /**
     * Send login email verification code
     */
    fun sendCode(email: String) {
        if (_uiState.value is VerifyingState) return
        _uiState.value = VerifyingState

        viewModelScope.launch {
            SendCodeCoroutine(this@EmailLoginViewModel, email).run()
        }
    }

}
